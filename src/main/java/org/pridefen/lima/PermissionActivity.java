package org.pridefen.lima;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.pridefen.capi.adapter.PermissionListAdapter;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.model.Model_permission;

/**
 * Lists the permissions HomeScreen.checkPermission put in ClsDeclaration.arrlstPermission and asks
 * Android for them: one row when it is tapped, every one not yet granted on Allow. When all are
 * granted it goes back to HomeScreen.
 */
public class PermissionActivity extends Activity implements OnClickListener {

	static final int REQUEST_PERMISSION = 101;

	ListView lvPermission;
	Button btnAllow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		setTitle("Permissions");

		lvPermission = (ListView) findViewById(R.id.lvPermission);
		btnAllow = (Button) findViewById(R.id.btnPermissionAllow);
		btnAllow.setOnClickListener(this);

		ClsDeclaration.adpPermission = new PermissionListAdapter(this,
				ClsDeclaration.arrlstPermission);
		lvPermission.setAdapter(ClsDeclaration.adpPermission);
		lvPermission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClsDeclaration.Permission_Pos_Adapter = position;
				Model_permission mi = ClsDeclaration.arrlstPermission.get(position);
				if (checkSelfPermission(mi.getmPermissionAndroidName()) == PackageManager.PERMISSION_GRANTED) {
					onPermissionChecked();
				} else {
					requestPermissions(
							new String[] { mi.getmPermissionAndroidName() },
							REQUEST_PERMISSION);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPermissionAllow) {
			ArrayList<String> notGranted = new ArrayList<String>();
			for (Model_permission mi : ClsDeclaration.arrlstPermission) {
				if (checkSelfPermission(mi.getmPermissionAndroidName()) != PackageManager.PERMISSION_GRANTED) {
					notGranted.add(mi.getmPermissionAndroidName());
				}
			}
			if (notGranted.isEmpty()) {
				onPermissionChecked();
			} else {
				requestPermissions(notGranted.toArray(new String[0]),
						REQUEST_PERMISSION);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			onPermissionChecked();
		}
	}

	/**
	 * Reads each row's state back from Android; back to HomeScreen when every row is granted.
	 */
	private void onPermissionChecked() {
		boolean isAllGranted = true;
		for (Model_permission mi : ClsDeclaration.arrlstPermission) {
			int res = checkSelfPermission(mi.getmPermissionAndroidName());
			mi.setmIsPermissonGranted(res);
			if (res != PackageManager.PERMISSION_GRANTED) {
				isAllGranted = false;
			}
		}
		ClsDeclaration.Permission_Pos_Adapter = -1;
		ClsDeclaration.adpPermission.notifyDataSetChanged();

		if (isAllGranted) {
			startActivity(new Intent(PermissionActivity.this, HomeScreen.class));
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Allow every permission to continue", Toast.LENGTH_SHORT)
					.show();
		}
	}
}

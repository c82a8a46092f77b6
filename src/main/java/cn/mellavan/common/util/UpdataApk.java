/*
 * Checks a server for a newer build, asks the user whether to update, downloads the package and
 * hands it to the system installer once its signature matches the running app. update starts an
 * asynchronous POST, and its success callback parses the reply into the shared model field. If the
 * server version is numerically higher, a dialog appears. Confirming calls downFilew, whose
 * success callback calls installAPK, which runs isSameSigner before launching the installer.
 * Declining stores a timestamp instead. model must be filled by the check before the dialog or the
 * download reads it.
 */
package cn.mellavan.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.UpdateAPKEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 版本更新工具类
 *
 */
public class UpdataApk {
	/**
	 * Compared as a double with the server version, so only a plain decimal such as 2.1 compares.
	 * Any other text throws inside the check and ends it silently.
	 */
	String version;
	Activity ac;
	ProgressDialog progressDialog;
	/**
	 * The save path joins this by plain concatenation, while the install path uses new File, so
	 * the trailing slash is what makes both name the same file.
	 */
	String FilePath = "/mnt/sdcard/mellavan/resources/";//下载存放的地址
	UpdateAPKEntity model;
	/**
	 * 0 shows the checking and up-to-date toasts; any other value keeps the check silent unless an
	 * update is found.
	 */
	private int fromAction = 0; 
	private String type = "";
	/**
	 * 
	 * @param a
	 *            context
	 * @param v
	 *            当前客户端的版本,如1.0.0
	 */
	public UpdataApk(Activity a, String v, int action, String t) {
		ac = a;
		version = v;
		fromAction = action;
		type = t;
	}

	private void setProgressDialog() {
		progressDialog = new ProgressDialog(ac);
		progressDialog.setTitle("系统提示");
		progressDialog.setMessage("正在检测是否有新版本.");
		progressDialog.setCancelable(false);
	}

	public void update() {
		checkVersion();
	}

	//=====================更新等级===============
	private Map<String,String> updateLeave(){
		Map<String,String> map=new HashMap<>();
		map.put("0", "普通");
		map.put("1", "中等");
		map.put("2", "重要");
		return map;
	}

	/**
	 * 
	 * 检测是否需要更新
	 */
	private void checkVersion() {
		if(fromAction == 0) {
			Toast.makeText(ac.getApplicationContext(), "正在检测更新中", Toast.LENGTH_SHORT)
			.show();
		}
		
		setProgressDialog();
		String url="http://www.foodsafety.example/app-service/api/v1/comm/UpVersion.do";
		RequestParams params = new RequestParams(url);
		// Sends the version stored under "appversion", not the constructor's version, which is
		// used only for the comparison.
		params.addBodyParameter("version", SystemUtils.getSharedPreferences(ac,"appversion"));
		params.addBodyParameter("type",type);
		LogUtil.e("url", url);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("update",result);
				model=JSONHelper.getObject(result, UpdateAPKEntity.class);
				try{
				// Example: server 2.1 against client "2.0" gives 2.1 > 2.0 and opens the dialog,
				// while an equal or lower value only toasts. A null model or list object throws
				// here and is caught below.
				String getVersion=model.getListObject().getVersion()+"";
				if(Double.parseDouble(getVersion) > Double.parseDouble(version)){
				isUpdate();
				}
				else {
					if(fromAction == 0) {
						Toast.makeText(ac.getApplicationContext(), "程序已经是最新版本了", Toast.LENGTH_SHORT)
						.show();
					}
				}
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}

			// Network errors are ignored, so a failed check shows nothing to the user.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	// =============是否更新对话框===================
	private void isUpdate() {
		// The label is always looked up with key "0". That gives "普通", not "紧急", so the cancel
		// button below is added.
		String leave=updateLeave().get("0");
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ac);
		alertDialog.setTitle("系统提示");
		// 检测到新版本，是否下载更新
		alertDialog.setMessage("检测到新版本，是否下载更新?" + "\n更新等级:" + leave
				+ "\n新版本更新描述:" + "\n" + model.getListObject().getMsg());
		alertDialog.setPositiveButton("确定", okOnClickListener);
		if (!leave.equals("紧急")) {
			// 非紧急更新时允许取消
			alertDialog.setNegativeButton("取消", canelOnClickListener);
		}
		alertDialog.show();
	}

	private DialogInterface.OnClickListener okOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 下载文件
			downFilew();
		}
	};

	private DialogInterface.OnClickListener canelOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Date d=new Date();
			// Records when the user declined, to the minute in 24-hour form, under
			// "update_apk_time".
			SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			SystemUtils.setSharedPreferences(ac, "update_apk_time", sdf.format(d));
			ac.closeOptionsMenu();
		}
	};
	
	// ====================更新APP======================
	private void downFilew() {
		progressDialog = null;
		progressDialog = new ProgressDialog(ac);
		// 注意：一定要在show 之前先调用setProgressStyle
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("系统提示");
		progressDialog.setMessage("正在下载请稍候.....");
		RequestParams params = new RequestParams(model.getListObject().getFilepath());
		// Every download writes to the same temp.apk, replacing the previous one.
		params.setSaveFilePath(FilePath + "temp.apk");
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(File result) {
				Toast.makeText(ac.getApplicationContext(), "文件下载成功", Toast.LENGTH_SHORT)
						.show();
				progressDialog.cancel();
				installAPK();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ac.getApplicationContext(), "文件下载失败", Toast.LENGTH_SHORT)
						.show();
				progressDialog.cancel();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			

			}

			@Override
			public void onWaiting() {
			

			}

			@Override
			public void onStarted() {
				progressDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// 文件大小未知时不更新进度
				if (total > 0) {
					// The product is computed in long before dividing, so large sizes don't
					// overflow int. For example, 2,500,000 of 10,000,000 gives 25.
					progressDialog.setProgress((int)(current*100/total));
				}
			}
		});

	}
	// =================安装APP=======================
		private void installAPK() {
			File apk = new File(FilePath, "temp.apk");
			// A failed signer check deletes the file and shows the download-failed toast instead
			// of opening the installer.
			if (!isSameSigner(apk)) {
				Toast.makeText(ac.getApplicationContext(), "文件下载失败", Toast.LENGTH_SHORT)
						.show();
				apk.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			ac.startActivity(intent);

		}

		/**
		 * Returns true only when the archive parses, names this app's package, carries at least
		 * one signature and has a signature array equal to the installed one, element by element
		 * in order. A package lookup failure gives false.
		 */
		private boolean isSameSigner(File apk) {
			try {
				PackageManager pm = ac.getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(ac.getPackageName(), PackageManager.GET_SIGNATURES);
				return archive != null && ac.getPackageName().equals(archive.packageName)
						&& archive.signatures != null && archive.signatures.length > 0
						&& Arrays.equals(archive.signatures, installed.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

}

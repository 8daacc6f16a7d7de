/*
 * Bridges Java to the native library "nmsseng". A static singleton hands the host activity to
 * native code, forwards lifecycle and user calls, and receives detection events through
 * DetectCallBack. init must run before getCertValue, the alert path and the two package-reporting
 * methods, since they use the stored activity. Detection events show at most one blocking alert at
 * a time and then notify an optional listener. The package-reporting methods walk installed
 * packages, running services and running processes, skip this app's own package, and pass each
 * name, source directory, data directory, non-system flag and type code to native code.
 */
package nmss.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class NmssMid extends Activity {
	  
    /**
     * Created during class initialization, so the constructor's loadLibrary runs the first time
     * the class is used. This is the instance handed to native code in init.
     */
    private static NmssMid m_InstObj = new NmssMid();
    /**
     * Static guard shared with the dialog's OK handler. It is set while an alert is pending and
     * cleared only when OK is pressed without exiting.
     */
    private static boolean m_bShowMsg = false;
    private boolean m_bAppExit = true;
    private String  m_strMsg;
    private int     m_nCode;
    private Activity m_activity;
    private DetectCallBack m_detectCallBack = null;
    
    public static NmssMid getInstObj() { return m_InstObj; }
    
    public interface DetectCallBack
    {
    	void onDetectNotify(int nDetectCode, String strDetectData);    	
    }
    
    private native void nmssNativeInit(Activity activityMain,NmssMid nmssMidInstObj);
    private native String nmssNativeGetCertValue(Activity activityMain,String strUrl);
    private native void nmssNativeRun(String strUser);
    private native void nmssNativeSendLogApkIntgError();
    private native void nmssNativeResume();
    private native void nmssNativePause();
    private native void nmssNativeSetPkgInfo(String strPkgName, String strApkPath, String strDataPath, boolean bThirdPartyApp, int nPkgType);
    private native void nmssSetSu(String strSu, String strRun);
    
    /**
     * Every construction calls loadLibrary; the JVM ignores repeated loads of an already loaded
     * library.
     */
    public NmssMid()
    {
        System.loadLibrary("nmsseng");
    }
    
    public void setSu(String strUrsv, String strUrsd)
    {
    	nmssSetSu(strUrsv,strUrsd);  
    }
    
    /**
     * Stores the listener and activity before the native init so that any callback from native
     * code finds them set.
     */
    public void init(Activity activityMain, DetectCallBack detectCallBack)
    {
    	m_detectCallBack = detectCallBack;
    	m_activity = activityMain ;
        nmssNativeInit(activityMain,m_InstObj);  
    }
    
    public void run(String strChannelUserID)
    {
        nmssNativeRun(strChannelUserID);
    }
    
    public String getCertValue(String strToken)
    {
       return nmssNativeGetCertValue(m_activity,strToken);
    }
    
    /**
     * Always logs the integrity error natively. The optional alert uses code 1 and a fixed
     * message, and bExit decides whether OK ends the process.
     */
    public void detectApkIntgError(boolean bShowMsgbox,boolean bExit)
    {  
       nmssNativeSendLogApkIntgError();
       if(bShowMsgbox)
       {
    	   AlertMsg(1,"Security Detection",bExit); 
       }
    }
    
    public void sendLogApkIntgError()
    {
       nmssNativeSendLogApkIntgError();
    }
    
    public void onResume()
    {
       nmssNativeResume();
    }
    
    public void onPause()
    {
       nmssNativePause();
    }

    // JNI object's callback function.
    public void DetectCallBack(int nCode, String strMsg,boolean bExit) {

		// The alert is requested before the listener runs. The listener receives the code with an
		// empty string, never strMsg.
		AlertMsg(nCode, strMsg,bExit);

		if (m_detectCallBack != null) {
			m_detectCallBack.onDetectNotify(nCode, "");
		}
	}
    
    /**
     * Events that arrive while a dialog is pending are dropped, not queued. The values are copied
     * into fields first because the posted Runnable reads them later on the UI thread. The dialog
     * is not cancelable, so only OK clears the guard.
     */
    public void AlertMsg(int nCode, String strMsg,boolean bExit)
    {     
        if (m_bShowMsg == false)
        {
            m_bShowMsg = true;
            m_bAppExit = bExit;
            m_nCode = nCode;
            m_strMsg = strMsg;
            
            runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder    alertDlg;
    
                    alertDlg = new AlertDialog.Builder(m_activity);
                    alertDlg.setMessage(m_strMsg);
                    alertDlg.setCancelable(false);
    
                    alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {    
                           
                           if (m_bAppExit == true)
                               System.exit(0);                              
                           
                           m_bShowMsg = false;
                        }
                    });
                    
                    alertDlg.show();
                    
                    
                }
            });
        }
    }

    /**
     * Reports type 1 for every installed package except this app's own. If the installed list is
     * empty, it falls back to packages owning a launcher activity. A package with several launcher
     * activities is then reported once per activity, and a package that cannot be looked up is
     * skipped.
     */
    public void SetApkInfoCallBack()
    {
       	final int PKG_TYPE_INSTALLED_APK = 1;
				
		String strPkgName;
		Context mContext = m_activity.getBaseContext();
		String apkNameThis = mContext.getPackageName();

		List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
		
		if(packs.size() != 0)
		{
			int size = packs.size();
			for(int i=0;i<size;i++)
			{
				PackageInfo pkgInfo = packs.get(i); 
				strPkgName = pkgInfo.packageName;
		        
		        if (apkNameThis.equals(strPkgName) == true)
		        	continue;
		        
		        // get user app if true.
		        boolean bThirdPartyApp = false;
		        // A package counts as third party when FLAG_SYSTEM is clear in its application
		        // flags.
		        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0)
		        	bThirdPartyApp = true;
		        
		        nmssNativeSetPkgInfo(pkgInfo.packageName,pkgInfo.applicationInfo.sourceDir,pkgInfo.applicationInfo.dataDir,bThirdPartyApp,PKG_TYPE_INSTALLED_APK);
			}
			
		}else
		{
			//Get Launcher Info
			PackageManager pm = m_activity.getApplicationContext().getPackageManager();
	        Intent intentFilter = new Intent(Intent.ACTION_MAIN, null);
	        intentFilter.addCategory(Intent.CATEGORY_LAUNCHER);
	        
	        List<ResolveInfo> infos = pm.queryIntentActivities(intentFilter, 0);
	        Iterator<ResolveInfo> it = infos.iterator();
	        
	        while (it.hasNext())
	        {
	            ResolveInfo cur = it.next();
	            try
	            {
	                PackageInfo pkgInfo = pm.getPackageInfo(cur.activityInfo.packageName, 0);
	                strPkgName = pkgInfo.packageName;
					
					if (apkNameThis.equals(strPkgName) == true)
						continue;

					boolean bThirdPartyApp = false;
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
						bThirdPartyApp = true;

					nmssNativeSetPkgInfo(pkgInfo.packageName,pkgInfo.applicationInfo.sourceDir,pkgInfo.applicationInfo.dataDir,bThirdPartyApp,PKG_TYPE_INSTALLED_APK);	
	                
	            } catch (NameNotFoundException e)
	            {
	            }
	            
	        }
	        
		}
				
    }
	
	/**
	 * Reports running services as type 2 and running app processes as type 3. One package can be
	 * reported several times: once per service and once per process that contains it.
	 * getRunningServices is asked for up to 100000 entries.
	 */
	public void SetProcessInfoCallBack()
	{
		final int PKG_TYPE_RUNNING_SERVICE = 2;
		final int PKG_TYPE_RUNNING_APP = 3;
		String strPkgName; 
		Context mContext = m_activity.getBaseContext();
		String apkNameThis = mContext.getPackageName();
		
		PackageManager pm = m_activity.getApplicationContext().getPackageManager();
		
		ActivityManager amngr = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		
		// 1. Running Service List
		List<ActivityManager.RunningServiceInfo> rs = amngr.getRunningServices(100000);			
		
		for (int i = 0; i < rs.size(); i++) 
		{ 
			ActivityManager.RunningServiceInfo rsi = rs.get(i); 			     
			
			String strPakcageName = rsi.service.getPackageName();
									
			try
			{				
				PackageInfo pkgInfo = pm.getPackageInfo(strPakcageName,0);
			    strPkgName = pkgInfo.packageName;
								
				if (apkNameThis.equals(strPkgName) == true)
					continue;
				
				boolean bThirdPartyApp = false;
				if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0)
					bThirdPartyApp = true;
				
				nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdPartyApp, PKG_TYPE_RUNNING_SERVICE);
			}				
			catch(NameNotFoundException e)
			{
				continue;
			}
		}
		
		// 2. Running App List
		List<ActivityManager.RunningAppProcessInfo> appList = amngr.getRunningAppProcesses();
		for(int i=0;i<appList.size();i++)
		{		
			ActivityManager.RunningAppProcessInfo rapi = appList.get(i); 
			try
			{
				String[] pkgNames = rapi.pkgList;
				int sizePkgNames = pkgNames.length;
				// A NameNotFoundException inside this loop jumps to the outer catch, so the
				// remaining package names of that process are not reported.
				for(int k=0;k<sizePkgNames;k++)
				{
					if (apkNameThis.equals(pkgNames[k]) == true)
						continue;  
									
					PackageInfo pkgInfo = pm.getPackageInfo(pkgNames[k], 0);		    
														
					boolean bThirdPartyApp = false;
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0)
						bThirdPartyApp = true;					
					nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdPartyApp, PKG_TYPE_RUNNING_APP);
				}	
				// With an empty package list, the process name is tried as a package name. A name
				// such as "com.example:remote" does not resolve, so the catch skips that process.
				if(sizePkgNames == 0)
				{
					String strProcessNamesTemp = rapi.processName;
					if (apkNameThis.equals(strProcessNamesTemp) == false)
					{
						PackageInfo pkgInfo = pm.getPackageInfo(strProcessNamesTemp, 0);		    
															
						boolean bThirdPartyApp = false;
						if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0)
							bThirdPartyApp = true;				
						
						nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdPartyApp, PKG_TYPE_RUNNING_APP);
					}	
				}						
			}catch(NameNotFoundException e)
			{
				continue;
			}		
		}
		
	}
}

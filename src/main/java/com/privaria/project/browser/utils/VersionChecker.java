/*
 * Checks a remote JSON list of releases against the installed version and builds a readable update
 * message. checkUpdate drives the flow. loadServerVersion fetches the list through fetchResponse
 * and keeps it in serverVersions. buildUpdateMessage then compares each entry with getVersionCode
 * and writes updateMessage and hasUpdate. All state lives in one lazily created shared instance,
 * so buildUpdateMessage relies on loadServerVersion having filled serverVersions first.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.privaria.project.browser.http.JsonResponse;
import com.privaria.project.browser.http.JsonResponseException;

/**
 * 版本检查工具
 */
public final class VersionChecker
{

    private static VersionChecker instance = null;

    /**
     * Release list from the last load. buildUpdateMessage reads it, so it must be loaded before
     * any message is built.
     */
    private JSONArray serverVersions = null;

    /**
     * Text from the last successful buildUpdateMessage. It keeps its old value when a build fails.
     */
    private String updateMessage = "";

    /**
     * buildUpdateMessage only ever sets this to true, once any server entry has a higher verCode
     * than the installed one.
     */
    private boolean hasUpdate = false;
    
    /**
     * When false, getVersionCode and getVersionName skip the package lookup and report the fixed
     * values 1 and "v1.0".
     */
    private boolean hasPackageInfo = false;

    /**
     * Returns a JsonResponse only for an HTTP 200 reply. Any other status, a protocol error or an
     * I/O error yields null, so callers must check for null.
     */
    public static JsonResponse fetchResponse(String uri) {   
        HttpClient client = new DefaultHttpClient(); //建立一个client连接
        HttpGet get = new HttpGet(uri); //建立一个get连接
        JsonResponse response = null;
        
        try {
            HttpResponse httpResponse = client.execute(get); //获取响应
            System.out.println("status = " + httpResponse.getStatusLine().getStatusCode());
            if(httpResponse.getStatusLine().getStatusCode()==200){
                response = new JsonResponse(httpResponse);
            }
            else{
                response = null;
            }
        } catch (ClientProtocolException e) {
            response = null;
        } catch (IOException e) {
            response = null;
        } finally {
            // JsonResponse has read the body, so the client's connections can go.
            client.getConnectionManager().shutdown();
        }

        return response;
    }

    /**
     * 取得版本检查工具
     */
    public static VersionChecker getInstance()
    {
        // Creates the shared instance on the first call. Later calls return the same object along
        // with its stored state.
        if (instance == null)
        {
            instance = new VersionChecker();
        }
        return instance;
    }

    /**
     * 取得服务器的最新版本
     * @param requestURL 请求URL
     * @return 操作结果
     */
    private boolean loadServerVersion( String requestURL )
    {
        System.out.println("getServerVer");
        JsonResponse response = fetchResponse(requestURL);
        if (response == null)
        {
            System.out.println("getServerVer response == null");
            return false;
        }

        try
        {
            // If getJSONArray throws, the assignment never happens and the previously loaded list
            // stays in place.
            serverVersions = response.getJSONArray();
            if (serverVersions != null)
            {
                return true;
            }
        }
        catch (JsonResponseException e)
        {
            return false;
        }
       
        return false;
    }

    /**
     * 构建更新信息
     * @return 操作结果
     */
    private boolean buildUpdateMessage(Context context)
    {
        int currentVerCode = getVersionCode(context);
        System.out.println("currentVerCode  = " + currentVerCode);
        // A negative code means the package lookup failed, so no comparison is possible.
        if (currentVerCode < 0)
        {
            return false;
        }
        StringBuffer updateMessageBuffer = new StringBuffer();
        int serverVersionCount = serverVersions.length();
        // The message starts with the current-version header and name, then a blank line, before
        // any server entries.
        updateMessageBuffer.append(context.getResources().getText(
        		ApplicationUtils.getResId("string", "browser_current_version_name_header", context.getPackageName())));
        updateMessageBuffer.append(getVersionName(context));
        updateMessageBuffer.append("\n\n");
        for (int i = 0; i < serverVersionCount; i++)
        {
            try
            {
                JSONObject jsonObj = serverVersions.getJSONObject(i);
                if (jsonObj == null)
                {
                    return false;
                }
                
                int newVerCode = jsonObj.getInt("verCode");
                System.out.println("newVerCode = " + newVerCode);
                // Every entry must be newer. The first entry whose verCode is not above the
                // current code aborts the whole build with false, and updateMessage keeps its old
                // text. With a current code of 1, codes [3, 2] return true with both entries,
                // while [3, 1] return false.
                if (newVerCode > currentVerCode)
                {
                    if (!hasUpdate)
                    {
                        hasUpdate = true;
                    }
                    String newVerName = jsonObj.getString("verName");
                    JSONArray description = jsonObj.getJSONArray("descriptionArray");
                    StringBuffer descriptionBuffer = new StringBuffer();
                    if(description != null){
                    	// Numbers the descriptions from 1, giving lines such as "1 text" and "2
                    	// text".
                    	for(int j = 0; j < description.length(); j++){
                    		 descriptionBuffer.append(j + 1);
                    		 descriptionBuffer.append(" ");
                    		 JSONObject obj = description.getJSONObject(j);
                    		 descriptionBuffer.append(obj.getString("description"));
                    		 descriptionBuffer.append("\n");
                    	}
                    }
                    updateMessageBuffer.append(context.getResources().getText(
                    		ApplicationUtils.getResId("string", "browser_new_version_name_header", context.getPackageName())));
                    updateMessageBuffer.append(newVerName);
                    updateMessageBuffer.append("\n");
                    updateMessageBuffer.append(descriptionBuffer);
                }
                else
                {
                    return false;
                }
            }
            catch (JSONException e)
            {
                // A missing or mistyped key such as verCode, verName or descriptionArray ends the
                // build with false.
                return false;
            }
        }
        
        // Also reached for an empty server array, which returns true with only the current-version
        // header and leaves hasUpdate unchanged.
        updateMessage = updateMessageBuffer.toString();
        System.out.println(updateMessage);
        return true;
    }
    
    /**
     * 取得当前版本代码
     * @param context 上下文
     * @return 操作结果
     */
    public int getVersionCode(Context context)
    {

        int versionCode = -1;
        
        try
        {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        	if(!hasPackageInfo){
        		// Without package info the installed code is treated as 1, so any server entry
        		// with verCode 2 or more counts as newer.
        		versionCode = 1;
        	}else{
        		// Looks up the package named in Common.updatePackageName. If that package is not
        		// installed, the catch returns -1.
        		versionCode = context.getPackageManager().getPackageInfo(Common.updatePackageName, 0).versionCode;
        	}
        	
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return -1;
        }
        return versionCode;
    }
    
    /**
     * 取得当前版本名称
     * @param context 上下文
     * @return 操作结果
     */
    public String getVersionName(Context context)
    {
        String versionName = "";
        
        try
        {
        	// Mirrors getVersionCode. It gives the fixed "v1.0" without package info, the
        	// package's versionName otherwise, and an empty string if the package is missing.
        	if(!hasPackageInfo){
        		versionName = "v1.0";
        	}else{
        		 //获取软件版本号，对应AndroidManifest.xml下android:versionName
                versionName = context.getPackageManager().getPackageInfo(Common.updatePackageName, 0).versionName;
        	}
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
        return versionName;
    }
    
    /**
     * 检查更新版本
     * @return 操作结果
     */
    public boolean checkUpdate(Context context)
    {
        // The request URL is Common.updateServer followed by Common.updateJson. The result is true
        // only when both loading and message building succeed.
        if (loadServerVersion(Common.updateServer + Common.updateJson))
        {
            System.out.println(serverVersions.toString());
            if(buildUpdateMessage(context)){
            	return true;
            }else{
            	return false;
            }
            
        }
        else
        {
            return false;
        }
    }
    
    
}

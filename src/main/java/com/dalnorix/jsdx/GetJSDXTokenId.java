/*
 * Builds a token from the app's own identity, sends it to the server and stores the answer.
 * getTokenId puts the MD5 of the app's signing certificates, the version name, the SPID and the
 * current time into JSON, encrypts it with an embedded RSA public key, and posts it through
 * ServerApiManager. On success the token id and expiry go into the JSDXResultSave singleton. The
 * static helpers read the static mContext, so getInstance must run before them. A static isWorking
 * flag allows one request at a time, and each listener callback messages the caller's Handler with
 * the caller's what code and then clears the flag.
 */
package com.dalnorix.jsdx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSDXTokenId {
	
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	private static GetJSDXTokenId obj = null;
	/**
	 * Replaced on every getInstance call, so the helpers use the most recent Context passed in.
	 */
	private static Context mContext = null;
	private static String TAG = "GetJSDXTokenId";
	/**
	 * Set while a request is pending; cleared by a callback, or at the end of getTokenId when
	 * nothing was sent.
	 */
	private static boolean isWorking = false;
	
	private GetJSDXTokenId(Context context){
		
	}
	
	/**
	 * The instance is created once, but mContext is overwritten on every call; the constructor
	 * ignores its argument.
	 */
	public static GetJSDXTokenId getInstance(Context context){
		if(obj == null){
			obj = new GetJSDXTokenId(context);
		}
		mContext = context;
		return obj;
	}
	
	
	//MD5获取自身应用程序的签名信息 
	public static String signatureMD5(Signature[] signature)  
	{  
	    String sigInMD5="";  
	    try  
	    {  
	        //获取签名,防止多个签名的情况  
	        MessageDigest digest=MessageDigest.getInstance("MD5");  
	        // A null array still yields a hash, the hash of zero input bytes; only an exception
	        // inside the try leaves the empty string.
	        if(signature!=null)  
	        {  
	            // Every certificate feeds one digest in array order, so several signers give a
	            // single combined hash rather than one per certificate.
	            for(Signature sign:signature)  
	                digest.update(sign.toByteArray());  
	        }  
	        sigInMD5=toHexString(digest.digest());  
	    } catch (Exception e) {}  
	    return sigInMD5;  
	}  
	
	private static String toHexString(byte[] MD5bytes){
	    StringBuilder sb = new StringBuilder(MD5bytes.length * 2);
	    for (int i = 0; i < MD5bytes.length; i++) {
	    	// Masking before the unsigned shift keeps negative bytes in range: byte 0xFF gives
	    	// 0xF0 >>> 4 = 15, so 'F', and its low nibble 0x0F also gives 'F'; a 16-byte MD5
	    	// becomes 32 characters.
	    	sb.append(HEX_DIGITS[(MD5bytes[i] & 0xf0) >>> 4]);
	    	sb.append(HEX_DIGITS[MD5bytes[i] & 0x0f]);
	    }
	    return sb.toString();
	}
	
	public static String getMySignatureInMD5(){
		PackageManager packageManager = mContext.getPackageManager();
		String signature="";
		try {
			// GET_SIGNATURES yields this package's signing certificates; any failure is printed
			// and the empty string returned.
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			signature=signatureMD5(packageInfo.signatures);
			Log.i(TAG, String.format("pkg name=%s, sig=%s", packageInfo.packageName, signature));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return signature;
	}
	
	public static String getVersionCode(){
		String verCode="";
		try {
			// Returns versionName, not a numeric code; an unknown package leaves the empty string.
			verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		Log.d(TAG, "current version code is " + verCode);
		return verCode;
	}
	
	/**   
	 * RSA公钥加密，结果以Base64编码返回   
	 */      
	public static String RSAEncode(byte[] data, byte[] key) throws Exception{

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key); 
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);  
		// Plain "RSA" uses the provider's default mode and padding, and the single doFinal means
		// data must fit in one RSA block or an exception is thrown; Base64.DEFAULT output contains
		// line breaks.
		Cipher cipher = Cipher.getInstance("RSA");  
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);  
		byte[] result = cipher.doFinal(data);  
		return Base64.encodeToString(result, Base64.DEFAULT);  
	}
	
	public  void getTokenId(final Handler h,final int what){
		
		// A call made while another request is pending returns at once and never messages its
		// Handler.
		if(isWorking) return;
		isWorking = true;
		boolean requestSent = false;
		String tokenValue = "";
		String EncryptedTokenValue = "";
		String requesrValue = "";
		try {
			String myMD5Signature = getMySignatureInMD5();
			Logger.i(TAG, "签名MD5值为：" + myMD5Signature);
			// An empty signature or version skips the request, so the Handler is not messaged.
			if(!"".equals(myMD5Signature)){//SIGNATURE
				String currentVersion = getVersionCode();
				if(!"".equals(currentVersion)){//VERSION
					JSONObject jo = new JSONObject();
					jo.put("SIGNATURE", myMD5Signature);
					jo.put("SPID", "SPID_PLACEHOLDER");
					jo.put("VERSION", currentVersion);
					jo.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
					// This JSON text, as platform-charset bytes, is what RSAEncode turns into
					// EncryptedTokenValue.
					tokenValue = jo.toString();
					Logger.i(TAG, "tokenValue: " + tokenValue);
					//公钥加密tokenValue
					EncryptedTokenValue = RSAEncode(tokenValue.getBytes(),Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoa+UgGKXPdNJRqfzXLt6azqmMi56C+63g4jL4inmRanhCBDfiomc2QLpPJwNQcktzpJoNbTMAU8RrQhzC7PAkyqjPniTxyqD2d1hBZi1FZ1i0L9Jdev9Ltk875Igs9R1dk7dwkKnBHp6yZRLZdjiiE0wAOWku5gZpzhYEHCckuQIDAQAB",Base64.DEFAULT));
					// Only SPID is sent in clear; signature, version and time travel inside the
					// encrypted TOKEN.
					JSONObject postObj = new JSONObject();
					postObj.put("SPID", "SPID_PLACEHOLDER");
					postObj.put("TOKEN", EncryptedTokenValue);
					
					requesrValue = postObj.toString();
					Logger.i(TAG, "通信协商Request参数值: " + requesrValue);
					ServerApiManager.i().APIGetJSDXTokenId(requesrValue, new SccmsApiGetJSDXTokenIdTask.ISccmsApiGetJSDXTokenIdTaskListener() {
							
							@Override
							public void onSuccess(ServerApiTaskInfo taskInfo, Result result) {
								// A null result leaves the stored token and expiry unchanged but
								// still messages the Handler.
								if(result != null ){
									String tokenId = result.getTokenId();
									long expiretime = result.getExpiretime();
									
									// Overwrites the singleton values that GetJSDXUserAuthParams
									// reads and JSDXResultSave.isexpired checks.
									JSDXResultSave.getInstance().setTokenId(tokenId);
									JSDXResultSave.getInstance().setExpiretime(expiretime);
									Logger.i(TAG, "Tokenid received, expiretime:" + expiretime); //通信协商返回值
								}
								Message msg = h.obtainMessage();
				    			msg.what = what;
				    			h.sendMessage(msg);	
								isWorking = false;
							}
							
							@Override
							public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
								// Errors reach the Handler with the same what code as success, so
								// the caller must check JSDXResultSave to tell them apart.
								Logger.e(TAG, "获取TokenId失败！");
								Message msg = h.obtainMessage();
				    			msg.what = what;
				    			h.sendMessage(msg);	
								isWorking = false;
								
							}
						});
					// Reached only if the call returned without throwing; an earlier exception is
					// printed and leaves requestSent false.
					requestSent = true;
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 未发出请求时释放标志，以便之后可以重新获取
		if(!requestSent){
			isWorking = false;
		}
		
	}

}

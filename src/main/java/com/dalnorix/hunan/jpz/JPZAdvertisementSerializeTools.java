/*
 * Turns a list of ad positions into boot advertisement entries and local files. setBootAdvert
 * walks each position's video, image and text ads, records one BootAdvertContentProviderEntity per
 * item through JPZBootAdvertTools' addData, and starts a background thread per file to fetch or
 * write it. Videos take an extra step: a video-play request whose listener downloads the returned
 * play URL. After the walk it calls serializeList and signals the two provider URIs without
 * waiting for the threads, so readers may see entries whose files are still being written.
 */
package com.dalnorix.hunan.jpz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytezo.uploadlogo.UploadBootAdTools;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AdInfos;
import com.dalnorix.core.domain.AdPosEntity;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.Video;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.hunan.App;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class JPZAdvertisementSerializeTools {

	private static JPZAdvertisementSerializeTools tools;
	/**
	 * Entity paths join this prefix with the same name passed to openFileOutput, pointing at the
	 * app's files directory under its package name.
	 */
	private final static String PUBPATH="/data/data/"+App.getInstance().getPackageName()+"/files/";;
	/**
	 * Holds the next entry id. Each entry gets id = index and next = index + 1, so entries chain
	 * in creation order. The counter is never reset, so numbering continues across setBootAdvert
	 * calls on the shared instance.
	 */
	private int index=0;
	private JPZAdvertisementSerializeTools()
	{
		
	}
	
	/**
	 * Lazily creates the shared instance on the first call and returns it afterwards.
	 */
	public static JPZAdvertisementSerializeTools i()
	{
		if(tools == null)
		{
			tools = new JPZAdvertisementSerializeTools();
		}
		return tools;
	}
	
	/**
	 * 解析广告
	 */
	public void setBootAdvert(ArrayList<AdPosEntity> result) {
		// Null or empty input returns at once, so neither serializeList nor the change
		// notification runs.
		if(result == null || result.size()<=0)
		{
			return;
		}
		for (AdPosEntity item : result) {
			AdInfos info = item.getInfo();
			//处理视频
			if (info.hasVideoAdvert()) {
				ArrayList<Video> videoList = info.getVideoAdList().getVideos();
				for(Video video:videoList)
				{
					downloadVideo(info, video, info);
				}
			}
			//处理图片
			if (info.hasImageAdvert()) {
				ArrayList<String> urlList = info.getIamgeAdList().getImageUrls();
				for(String imgUrl:urlList)
				{
					if(!TextUtils.isEmpty(imgUrl))
					{
						// Image entries have type 1 and use the image list's alpha, scale and
						// interval. For example, with index 4 this entry gets id 4 and next 5, and
						// index becomes 5.
						BootAdvertContentProviderEntity entity = new BootAdvertContentProviderEntity();
						entity.setId(index);
						index++;
						entity.setName(info.getName());
						entity.setAlpha(info.getIamgeAdList().getAlpha());
						entity.setScale(info.getIamgeAdList().getScale());
						entity.setNext(index);
						entity.setType(1);
						entity.setDuration(info.getIamgeAdList().getInterval());
						entity.setText("");
						byte[] stringBytes = imgUrl.getBytes();
						
						String uniqueName = getFileName(stringBytes)+".png";
						if(hasExtension(imgUrl))
						{
							uniqueName = getFileName(stringBytes)+imgUrl.substring(imgUrl.lastIndexOf("."));
						}
						entity.setPath(PUBPATH + uniqueName);
						//存入队列
						JPZBootAdvertTools.i().addData(entity);
						//下载
						if (!(DeviceInfo.isJPZGD_PND() && imgUrl.equals(urlList.get(0)) && hasExtension(imgUrl)))
						{
							// When DeviceInfo.isJPZGD_PND() is true, a URL equal to the first one
							// that has an extension is skipped here, because the block after the
							// loop downloads it with imageDownload, which also uploads it.
							imageDownloader(imgUrl, uniqueName);
						}
					}
					else
					{
						continue;
					}
				}
				//PND 设备：首张图片另存并上传
				if (DeviceInfo.isJPZGD_PND() && urlList != null && urlList.size() > 0 && hasExtension(urlList.get(0)))
				{
					// In this branch the loop already added the first image's entry, so only the
					// download-and-upload runs here, under the same file name.
					String imgUrl = urlList.get(0);
					String uniqueName = getFileName(imgUrl.getBytes())+imgUrl.substring(imgUrl.lastIndexOf("."));
					imageDownload(imgUrl, uniqueName, PUBPATH + uniqueName);
				}
				else if (DeviceInfo.isJPZGD_PND() && urlList != null && urlList.size() > 0)
				{
					// Here the first URL has no extension, so the loop already added and
					// downloaded it under a .png name. This step adds a second entry named .bmp
					// and downloads the file again with upload.
					String imgUrl = urlList.get(0);
					if (TextUtils.isEmpty(imgUrl)) {}
					BootAdvertContentProviderEntity entity = new BootAdvertContentProviderEntity();
					entity.setId(index);
					index++;
					entity.setName(info.getName());
					entity.setAlpha(info.getIamgeAdList().getAlpha());
					entity.setScale(info.getIamgeAdList().getScale());
					entity.setNext(index);
					entity.setType(1);
					entity.setDuration(info.getIamgeAdList().getInterval());
					entity.setText("");
					byte[] stringBytes = imgUrl.getBytes();
					
					String uniqueName = getFileName(stringBytes)+".bmp";
					if(hasExtension(imgUrl))
					{
						uniqueName = getFileName(stringBytes)+imgUrl.substring(imgUrl.lastIndexOf("."));
					}
					entity.setPath(PUBPATH + uniqueName);
					JPZBootAdvertTools.i().addData(entity);
					imageDownload(imgUrl, uniqueName, PUBPATH + uniqueName);
				}
			}
			//处理文本
			if (info.hasTextAdvert()) {
				ArrayList<String> texts = info.getTextAdList().getTexts();
				for(String text:texts)
				{
					// Text entries have type 2. The text is both stored on the entity and written
					// to a .txt file named from its bytes.
					BootAdvertContentProviderEntity entity = new BootAdvertContentProviderEntity();
					entity.setId(index);
					index++;
					entity.setName(info.getName());
					entity.setAlpha(info.getTextAdList().getAlpha());
					entity.setScale(info.getTextAdList().getScale());
					entity.setNext(index);
					entity.setType(2);
					entity.setDuration(info.getTextAdList().getInterval());
					entity.setText(text);
					
					byte[] stringBytes = text.getBytes();
					
					String uniqueName = getFileName(stringBytes)+".txt";
					entity.setPath(PUBPATH + uniqueName);
					JPZBootAdvertTools.i().addData(entity);
					
					textSerializer(stringBytes, uniqueName);
				}					
			}

		}
		
		JPZBootAdvertTools.i().serializeList();
		
		notifyBootAdvertChanged();
	}

	/**
	 * 下载视频
	 * @param info
	 * @param video
	 * @param videoInfo
	 */
	private void downloadVideo(final AdInfos info, Video video,AdInfos videoInfo) {
		// 处理视频 1.创建实体类对象并存储信息
		BootAdvertContentProviderEntity entity = new BootAdvertContentProviderEntity();
		// Video entries have type 0 and duration 0 and borrow alpha and scale from the image list,
		// so getIamgeAdList must return non-null even for video-only ads.
		entity.setId(index);
		index++;
		entity.setName(info.getName());
		entity.setAlpha(info.getIamgeAdList().getAlpha());
		entity.setScale(info.getIamgeAdList().getScale());
		entity.setNext(index);
		entity.setType(0);
		entity.setDuration(0);
		entity.setText("");

		String videoPath = video.getVideoId();
		
		// The name comes from the video id. The listener rebuilds the name from the same id, so
		// the stored path and the downloaded file line up.
		String uniqueName = getFileName(videoPath)+".ts";
		entity.setPath(PUBPATH + uniqueName);

		JPZBootAdvertTools.i().addData(entity);

		// 2.下载
		ServerApiManager
				.i()
				.ApiRequestVideoPlay(
						video.getVideoId(),
						video.getVideoType(),
						"",
						"",
						0,
						"", "", "", "", "", "",new ApiRequestVideoPlayTaskListener(videoPath));

	}

	/**
	 * 获取唯一文件名
	 * @param stringBytes
	 */
	private String getFileName(byte[] stringBytes)
	{
		// Decodes the bytes with the platform charset and hashes the result with GeneralUtils.MD5.
		// Callers append the extension.
		return GeneralUtils.MD5(new String(stringBytes));
	}
	
	private String getFileName(String str)
	{
		return GeneralUtils.MD5(str);
	}

	private boolean hasExtension(String url)
	{
		return url.lastIndexOf(".") > url.lastIndexOf("/");
	}

	/**
	 * Closes each non-null stream, ignoring close errors, and disconnects the connection only when
	 * it is HTTP. The finally blocks call it so that streams left open by an exception still get
	 * closed.
	 */
	private static void closeAll(Closeable a, Closeable b, URLConnection con)
	{
		try { if (a != null) a.close(); } catch (IOException e) { }
		try { if (b != null) b.close(); } catch (IOException e) { }
		if (con instanceof HttpURLConnection) ((HttpURLConnection) con).disconnect();
	}
	

	/**
	 * 文字序列化
	 */
	private void textSerializer(final byte[] text,final String name) {
		// Writes on a new thread so setBootAdvert is not blocked. Failures are only printed.
		new Thread() {
			public void run() {
				byte[] data = text;
				FileOutputStream fos = null;
				try {			
					fos = App.getInstance().openFileOutput(
							name,
							Context.MODE_WORLD_READABLE);
					fos.write(data);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeAll(fos, null, null);
				}
			}
		}.start();
	}
	
	/**
	 * Carries the video id into the play-request callback, where it is hashed again to name the
	 * file.
	 */
	class ApiRequestVideoPlayTaskListener implements
			SccmsApiRequestVideoPlayTask.ISccmsApiRequestVideoPlayTaskListener {

		private String videoId;
		
		
		public ApiRequestVideoPlayTaskListener(String videoId) {
			super();
			this.videoId = videoId;
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, PlayInfo result) {
			String unique_name = getFileName(videoId)+".ts";
			// Downloads result.playUrl, not the video id, into the .ts file named for that entry.
			videoSerializer(result.playUrl, unique_name);
		}

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			
		}
	}

	/**
	 * 视频序列化
	 */
	private void videoSerializer(final String urlStr,final String name) {
		// Copies the URL's response body into a private file in 4096-byte chunks on its own
		// thread.
		new Thread() {

			public void run() {
				URL url;
				URLConnection con = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					url = new URL(urlStr);
					con = url.openConnection();
					is = con.getInputStream();
					byte[] bs = new byte[4096];
					int len;
					os = App.getInstance().openFileOutput(name,
							Context.MODE_WORLD_READABLE);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeAll(os, is, con);
				}

			}
		}.start();
	}

	/**
	 * 图片序列化
	 */
	private void imageDownloader(final String urlStr,final String name) {
		// Performs the same copy as videoSerializer with a 2048-byte buffer, for images that are
		// not uploaded.
		new Thread() {
			public void run() {
				URL url;
				URLConnection con = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					url = new URL(urlStr);

					con = url.openConnection();
					is = con.getInputStream();
					byte[] bs = new byte[2048];
					int len;
					os = App.getInstance().openFileOutput(name,
							Context.MODE_WORLD_READABLE);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeAll(os, is, con);
				}
			}
		}.start();
	}
	
	private void imageDownload(final String urlStr,final String name, final String path) {
		new Thread() {
			public void run() {
				URL url;
				URLConnection con = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					url = new URL(urlStr);

					con = url.openConnection();
					is = con.getInputStream();
					byte[] bs = new byte[2048];
					int len;
					os = App.getInstance().openFileOutput(name,
							Context.MODE_WORLD_READABLE);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					// The upload runs only after the whole file is written and closed. An
					// IOException before this line skips it.
					UploadBootAdTools.uploadimage(path);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeAll(os, is, con);
				}
			}
		}.start();
	}

	/**
	 * Signals both provider URIs so observers re-query JPZAdvertisementProvider. These URIs carry
	 * the authority and paths that its matcher registers.
	 */
	private void notifyBootAdvertChanged() {
		App.getInstance()
				.getContentResolver()
				.notifyChange(
						Uri.parse("content://com.dalnorix.provider/advertisement/boot/meta"),
						null);
		App.getInstance()
				.getContentResolver()
				.notifyChange(
						Uri.parse("content://com.dalnorix.provider/advertisement/boot/data"),
						null);
	}
}

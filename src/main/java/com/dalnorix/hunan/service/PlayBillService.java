/*
 * Fetches live-channel categories, channel lists, replay program bills, replay recommendations and
 * user authorization from the EPG server, by queuing ApiTask requests on the app's DownLoadService
 * and turning their Handler results into CallBackable calls. Each request kind keeps one callback
 * field, and most kinds also keep the id of their last queued task. mHandler drops any result
 * whose msg.arg2 no longer matches that id. Channel listing runs in two stages: the category tree
 * for packageId is fetched first, then a CategoryCallBack or OldCategoryCallback requests channels
 * from it. cancelTasks stops the auth, program-bill and category requests.
 */
package com.dalnorix.hunan.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.epgapi.params.GetMediaAssetsInfoParams;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.epgapi.params.GetPlayBillRecommendParams;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.parser.sax.GetFilmItemSAXParser;
import com.dalnorix.core.parser.sax.GetMediaAssetsInfoSAXParser;
import com.dalnorix.core.parser.sax.GetPlayBillRecommendSAXParser;
import com.dalnorix.core.parser.sax.GetPlayBillSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.interfaces.CallBackable;

import java.util.ArrayList;
import java.util.List;

public final class PlayBillService {
	private static final String TAG = PlayBillService.class.getSimpleName();

	/**
	 * Task queue taken from the App; each request here is queued on it, and addTask returns the id
	 * used later for cancelling and for the stale-result check.
	 */
	private DownLoadService mDownLoadService;

	/**
	 * Passed as the size to every GetFilmItemParams, always with start 0; the aggregated flow also
	 * uses it as the message number of its channel tasks.
	 */
	private static final int PAGE_SIZE = 1000;

	/**
	 * Reused for every category response: processCategroyData clears and refills it and hands this
	 * same list instance to mCategoryCallback, so a caller that keeps it must copy it, as
	 * CategoryCallBack does.
	 */
	private List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	
	//处理请求结果消息的标志
	private static final int MESSAGE_GET_CATEGORY_ITEM = 100;
	private static final int MESSAGE_GET_FILM_ITEM_LIST = 101;
	private static final int MESSAGE_REUSLT_PLAYBILL = 102;
	private static final int MESSAGE_GET_USER_AUTH = 103;
	private static final int MESSAGE_REQUEST_PLAYBILL_RECOMMEND = 104;
	
	private String packageId;
	/**
	 * Category whose channels the non-aggregated flow lists; processCategroyData sets it from the
	 * response's category_id, or from the id of the "全部频道" item when the config flag is on.
	 */
	private String rootCategorid;
	
	/**
	 * One callback per request kind; starting a new request of a kind replaces the previous
	 * caller's callback, so only the latest caller is answered.
	 */
	private CallBackable<List<PlayBillStruct>> mPlayBillCallBack;
	private CallBackable<List<FilmListItem>> mChannelCallBack;
	private CallBackable<List<CategoryItem>> mCategoryCallback;
	private CallBackable<List<PlayBillRecommendStrut>> mPlayBillRecommendCallBack;
	private CallBackable<UserAuth> mAuthCallBack;
	/**
	 * Category callback owned by the running channel-list flow; CategoryCallBack's handler
	 * compares itself with this field to drop results from a flow that a later call has replaced.
	 */
	private CallBackable<List<CategoryItem>> privateCategoryCallback;
	
	/**
	 * The context must belong to an App application, because its application context is cast to
	 * App to get the task service.
	 */
	public PlayBillService(Context context, String packageId){
		mDownLoadService = ((App)context.getApplicationContext()).getTaskService();
		this.packageId = packageId;
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built this
	 * service. msg.what picks the request kind, msg.arg1 is the status code passed to
	 * getDataFailed, and msg.arg2 is compared with the stored task id.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_USER_AUTH: {
				// A result whose arg2 differs from the last queued auth task id belongs to a
				// replaced or cancelled request and is ignored.
				if(taskIdGetUserAuth != msg.arg2) {
					Logger.e(TAG, "drop useless GetUserAuth");
					break;
				}
				if (msg.obj != null) {
					UserAuth auth = (UserAuth) msg.obj;
					mAuthCallBack.getDataSuccess(auth);
				}else{
					mAuthCallBack.getDataFailed("没有请求到权限信息",msg.arg1);
				}
			}
				break;
			case MESSAGE_GET_CATEGORY_ITEM:
			    if(taskIdCategoryMediaAsset != msg.arg2) {
                    Logger.e(TAG, "drop useless CategoryMediaAsset");
                    break;
                }
			    Logger.i(TAG, "MESSAGE_GET_CATEGORY_ITEM obj:"+msg.obj);
                // A missing response and a response without a category list are reported as the
                // same category failure.
                if(msg.obj == null){
                    if(mCategoryCallback != null){
                        mCategoryCallback.getDataFailed("获取分类失败！",msg.arg1);
                    }
                }else if(((MediaAssetsInfo)msg.obj).cList == null){
                    if(mCategoryCallback != null){
                        mCategoryCallback.getDataFailed("获取分类失败！",msg.arg1);
                    }
                }else{
                    processCategroyData((MediaAssetsInfo)msg.obj);
                }
				break;
				//非聚合版本
			case MESSAGE_GET_FILM_ITEM_LIST:
                Logger.i(TAG,"MESSAGE_GET_FILM_ITEM_LIST obj:"+msg.obj);
				if(msg.obj == null){
				    if(mChannelCallBack != null){
				        mChannelCallBack.getDataFailed("获取频道失败！",msg.arg1);
				    }
				}else{
				    processChannelData((FilmItem)msg.obj);
				}
				break;
			case MESSAGE_REUSLT_PLAYBILL:
                if(taskIdGetPlayBill != msg.arg2) {
                    Logger.e(TAG, "drop useless GetPlayBill");
                    break;
                }
                Logger.i(TAG,"MESSAGE_REUSLT_PLAYBILL obj:"+msg.obj);
				if(msg.obj == null){
				    if(mPlayBillCallBack != null){
				        mPlayBillCallBack.getDataFailed("获取节目单失败!",msg.arg1);
				    }
				}else{
				    processPlayBillData((List<PlayBillStruct>)msg.obj);
				}
				break;
			case MESSAGE_REQUEST_PLAYBILL_RECOMMEND:
			    if(taskIdGetPlayBillRecommend != msg.arg2) {
                    Logger.e(TAG, "drop useless playbillrecommend");
                    break;
                }
			    Logger.i(TAG, "MESSAGE_RESULT_PLAYBILL_RECOMMEND obj:"+msg.obj);
			    if(msg.obj == null){
			        if(mPlayBillRecommendCallBack != null){
			            mPlayBillRecommendCallBack.getDataFailed("获取回看推荐失败",msg.arg1);
			        }
			    }else {
			        processPlayBillRecommendData((List<PlayBillRecommendStrut>)msg.obj);
			    }
				break;
			default:
				break;
			}
		};
	};

    /**
     * Both process methods forward the parsed list unchanged; if no callback is registered, the
     * result is dropped.
     */
    private void processPlayBillRecommendData(List<PlayBillRecommendStrut> obj) {
        if(mPlayBillRecommendCallBack != null){
            mPlayBillRecommendCallBack.getDataSuccess(obj);
        }
    }

    private void processPlayBillData(List<PlayBillStruct> obj) {
        if(mPlayBillCallBack != null){
            mPlayBillCallBack.getDataSuccess(obj);
        }
    }

    /**
	 * 根据树形结构的packgeid
	 * @param callBackable
	 */
	public void getCategoryItems(CallBackable<List<CategoryItem>> callBackable){
		// The category result reaches callBackable through mHandler and processCategroyData; a
		// later call replaces both the callback and the pending task.
		mCategoryCallback = callBackable;
		addTaskOfCategoryMediaAsset(packageId);
	}
	
	/**
	 * 1.根据树形分类结构的packgeid获取分类信息
	 * 2.根据分类获得分类下的频道信息
	 * 聚合版获取树形分类下所有频道
	 */
	public void getAllChannelsFromGroup(CallBackable<List<FilmListItem>> callBackable){
		Logger.i(TAG,"getAllChannels packid:"+packageId);
		mChannelCallBack = callBackable;
		// A new CategoryCallBack on each call makes any earlier flow stale, because its
		// channelHandler checks that it is still privateCategoryCallback.
		this.privateCategoryCallback = new CategoryCallBack();
		getCategoryItems(privateCategoryCallback);
	}
	
	/**
	 * 非聚合版获取树形分类下所有频道
	 */
	public void getAllChannels(CallBackable<List<FilmListItem>> callBackable){
		Logger.i(TAG,"getAllChannels packid:"+packageId);
		mChannelCallBack = callBackable;
		// OldCategoryCallback ignores the category list itself and lists channels under
		// rootCategorid, which processCategroyData sets before calling it.
		this.privateCategoryCallback = new OldCategoryCallback();
		getCategoryItems(privateCategoryCallback);
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * Id of the pending category task, 0 when none has been queued or it was cancelled.
	 */
	int taskIdCategoryMediaAsset;
    private void addTaskOfCategoryMediaAsset(String packageId) {
        GetMediaAssetsInfoParams api = new GetMediaAssetsInfoParams(packageId);
        GetMediaAssetsInfoSAXParser<MediaAssetsInfo> parser = new GetMediaAssetsInfoSAXParser<MediaAssetsInfo>(packageId);
        ApiTask task = new ApiTask();
        task.setApi(api);
        task.setParser(parser);
        task.setHandler(mHandler);
        task.setMessageNumber(MESSAGE_GET_CATEGORY_ITEM);
        if(mDownLoadService != null){
            // The previous category request is cancelled first, so only the newest one can pass
            // the arg2 check in mHandler.
            if(taskIdCategoryMediaAsset != 0){
                mDownLoadService.cancelApiTask(taskIdCategoryMediaAsset);
                taskIdCategoryMediaAsset = 0;
            }
            taskIdCategoryMediaAsset = mDownLoadService.addTask(task);
        }
    }

	
	/**
	 * Non-aggregated second stage: a single channel request for rootCategorid, whose result goes
	 * to mHandler as MESSAGE_GET_FILM_ITEM_LIST and then to processChannelData.
	 */
	class OldCategoryCallback implements CallBackable<List<CategoryItem>>{

        @Override
        public void getDataSuccess(List<CategoryItem> result) {
            Api api = new GetFilmItemParams(packageId, rootCategorid, 0, PAGE_SIZE);
            IXmlParser<FilmItem> parser = new GetFilmItemSAXParser<FilmItem>();
            ApiTask task = new ApiTask();
            task.setApi(api);
            task.setParser(parser);
            task.setHandler(mHandler);
            task.setMessageNumber(MESSAGE_GET_FILM_ITEM_LIST);
            if(mDownLoadService != null){
                mDownLoadService.addTask(task);
            }
        }

        @Override
        public void getDataFailed(String des, int statusCode) {
            if(mChannelCallBack != null){
                mChannelCallBack.getDataFailed(des,statusCode);
            }
        }	    
	}
	
    //专门处理获取聚合版的频道列表
	class CategoryCallBack implements CallBackable<List<CategoryItem>> {
		/**
		 * Categories still to be fetched; the head is the one whose channel request is in flight,
		 * and it is removed when that result arrives.
		 */
		private List<CategoryItem> categorys;
		/**
		 * Channels gathered across all categories of one flow; cleared when a new category result
		 * starts the flow.
		 */
		List<FilmListItem> filmList = new ArrayList<FilmListItem>();
		@Override
		public void getDataSuccess(List<CategoryItem> result) {
		    // A private copy of result is kept, so remove(0) below does not touch the service's
		    // shared categoryItems list.
		    this.categorys = result == null ? null : new ArrayList<CategoryItem>(result);
			// With no categories the flow falls back to the non-aggregated path, which swaps
			// privateCategoryCallback for an OldCategoryCallback and fetches the category tree
			// again.
			if(categorys == null || categorys.size() == 0){
			    //分类数据为空时，改用非聚合方式获取频道列表
                getAllChannels(mChannelCallBack);
			}else{
			    // Channel requests run one at a time in category order; each one starts only after
			    // the previous result has been handled.
			    filmList.clear();
			    Logger.i(TAG, "getDataSuccess request channels,category.name:"+categorys.get(0).name);
				requestChannels(categorys.get(0));
			}
		}

		@Override
		public void getDataFailed(String des, int statusCode) {
			if(mChannelCallBack != null){
				mChannelCallBack.getDataFailed(des,statusCode);
			}
		}

		/**
		 * Handles each category's channel result; msg.what is not read, so any message sent here
		 * counts as the result for the head category.
		 */
		private Handler channelHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
                if(privateCategoryCallback != CategoryCallBack.this){//已经是新的请求
                    Logger.i(TAG,"请求已过期");
                    return;
                }
                if(categorys == null || categorys.size() == 0){
                    Logger.e(TAG, "请求了一个未知的频道分类数据,获取频道异常。");
                    if(mChannelCallBack != null){
                        mChannelCallBack.getDataFailed("获取频道异常，请求了一个未知的频道分类数据。",msg.arg1);
                    }
                    return;
                }
                // A failure at any category ends the flow: no further category is requested, and
                // the channels gathered so far are not delivered.
                if(msg.obj == null){
                    Logger.e(TAG,"获取频道失败！obj is null");
                    if(mChannelCallBack != null){
                        mChannelCallBack.getDataFailed("获取频道失败！",msg.arg1);
                    }
                }else if(!(msg.obj instanceof FilmItem)){
                    Logger.e(TAG,"获取频道，返回类型异常");
                    if(mChannelCallBack != null){
                        mChannelCallBack.getDataFailed("获取频道，返回类型异常",msg.arg1);
                    }
                }else{
                    FilmItem filmItem = (FilmItem)msg.obj;
                    // The head category is the one requested last, so its id and name are copied
                    // onto each returned channel.
                    CategoryItem cItem = categorys.remove(0);
                    //为每个频道设置分类ID
                    if(filmItem.filmList != null){
                        // category_index is the position within its own category. If category A
                        // returns 2 channels and B returns 3, A's get 0 and 1, B's get 0, 1 and 2,
                        // and the callback finally receives all 5 in that order.
                        for(int i=0; i<filmItem.filmList.size(); i++){
                            FilmListItem item = filmItem.filmList.get(i);
                            item.category_id = cItem.id;
                            item.category_index = i;
                            item.categoryName = cItem.name;
                            filmList.add(item);
                        }
                    }
                    
                    if(categorys.size() > 0){
                        Logger.i(TAG,"handleMessage request next channels,category.name:"+categorys.get(0).name);
                        requestChannels(categorys.get(0));
                    }else{
                        Logger.i(TAG,"handleMessage request finish size:"+filmList.size());
                        if(mChannelCallBack != null){
                            mChannelCallBack.getDataSuccess(filmList);
                        }
                    }
                }
			}
		};

        /**
         * 请求获得某一个分类的频道列表
         * @param item 归属哪个一级分类
         */
        private void requestChannels(CategoryItem item) {
            Api api = new GetFilmItemParams(packageId, item.id, 0,PAGE_SIZE);
            IXmlParser<FilmItem> parser = new GetFilmItemSAXParser<FilmItem>();
            ApiTask task = new ApiTask();
            task.setApi(api);
            task.setParser(parser);
            task.setHandler(channelHandler);
            // The task id from addTask is not kept, so cancelTasks does not reach these requests;
            // staleness is handled by the privateCategoryCallback check instead.
            task.setMessageNumber(PAGE_SIZE);
            if (mDownLoadService != null) {
                mDownLoadService.addTask(task);
            }
        }
	};
	
	/**
	 * Non-aggregated result: each channel is labeled with the category name "全部频道", and a null
	 * filmList is passed to the callback as null.
	 */
	private void processChannelData(FilmItem obj) {
	    List<FilmListItem> filmList = obj.filmList;
	    if(obj.filmList != null){
            for (FilmListItem iterator : filmList) {
                iterator.categoryName = "全部频道";
            }
        }
		if(mChannelCallBack != null){
		    mChannelCallBack.getDataSuccess(filmList);
		}
	}

	private void processCategroyData(MediaAssetsInfo category) {
		// A null cList is reported as a failure by mHandler before this method is called.
		if(category.cList != null){
			categoryItems.clear();
			// Default root; it is replaced below when an eligible "全部频道" item is found, and if
			// several items match, the last one wins.
			rootCategorid = category.category_id;
			for(int i=0; i<category.cList.size(); i++){
				//不显示回看推荐
				if(!"回看推荐列表".equals(category.cList.get(i).name)){
					// Items named "回看推荐列表" are skipped by the check above, so they never reach
					// callers or the channel flows.
					CategoryItem item = category.cList.get(i);
					//非聚合版在点击回看后，发起默认查找回看中的全部频道。只创建一个分类数据
					if(AppFuncCfg.FUNCTION_REPLAY_DEFAULT_ROOT_CATEGORY && "全部频道".equals(item.name) && 
							!TextUtils.isEmpty(item.id)){
						rootCategorid = item.id;
						Logger.i(TAG, "processCategroyData rootCategorId="+rootCategorid);
					}
					categoryItems.add(item);
				}
			}
	        if(mCategoryCallback != null){
	            mCategoryCallback.getDataSuccess(categoryItems);
	        }
		}
	}
	/**
	 * 回看推荐
	 * @param callBackable 回调
	 */
	public void getPlayBillRecommend(CallBackable<List<PlayBillRecommendStrut>> callBackable){
		requestPlayBillRecommend(callBackable);
	}
	
	public void getPlayBillRecommend(int beforDay, int afterDay,
			CallBackable<List<PlayBillRecommendStrut>> callBackable) {
		requestPlayBillRecommend(callBackable, beforDay, afterDay);
	}
	
	private void requestPlayBillRecommend(CallBackable<List<PlayBillRecommendStrut>> callBackable) {
        // Default window is 6 days back and 0 ahead when isMgVersion2 is set and
        // FUNCTION_HUAWEI_REPLAY is off; otherwise it is 3 days back and 3 ahead.
        if(AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY){
        	requestPlayBillRecommend(callBackable, 6, 0);
        }else{
        	requestPlayBillRecommend(callBackable, 3, 3);
        }
	}
	private void requestPlayBillRecommend(CallBackable<List<PlayBillRecommendStrut>> callBackable,int beforDay, int afterDay){
		mPlayBillRecommendCallBack = callBackable; 
    	GetPlayBillRecommendParams api = new GetPlayBillRecommendParams(beforDay, afterDay);
    	IXmlParser<?> parser = new GetPlayBillRecommendSAXParser<List<PlayBillRecommendStrut>>();
    	ApiTask task = new ApiTask();
    	task.setApi(api);
    	task.setParser(parser);
        task.setHandler(mHandler);
        task.setMessageNumber(MESSAGE_REQUEST_PLAYBILL_RECOMMEND);
        // The previous recommendation task is cancelled before the new one is queued, and mHandler
        // drops a late result from it through the arg2 check.
        if(mDownLoadService != null && taskIdGetPlayBillRecommend != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdGetPlayBillRecommend);
            taskIdGetPlayBillRecommend = 0;
        }
        taskIdGetPlayBillRecommend = mDownLoadService.addTask(task);
	}

	private int taskIdGetPlayBillRecommend;
	public void getPlaybill(String categoryId, int categorySetType,CallBackable<List<PlayBillStruct>> callBackable) {
		requestPlayBill(categoryId,callBackable);
	}
	/**
	 * 向服务器请求回看节目单
	 * @param categoryId 频道的ID
	 * @param categorySetType 频道类型 
	 * @param callBackable 回调
	 * @param beforDay 前几天
	 * @param afterDay 后几天
	 */
	public void getPlaybill(String categoryId, int categorySetType,CallBackable<List<PlayBillStruct>> callBackable, int beforDay, int afterDay) {
		requestPlayBill(categoryId, callBackable, beforDay, afterDay);
	}
	
	private void requestPlayBill(String categoryId, CallBackable<List<PlayBillStruct>> callBackable) {
	    // Uses the same day window as the recommendation request.
	    if(AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY){
        	requestPlayBill(categoryId, callBackable, 6, 0);
        }else{
        	requestPlayBill(categoryId, callBackable, 3, 3);
        }
    }
    private void requestPlayBill(String categoryId, CallBackable<List<PlayBillStruct>> callBackable,int beforeDay, int afterDay){
		Logger.i(TAG,"getPlaybill videoId:"+categoryId);
		// Replaces the program-bill callback; a still-queued request for an earlier categoryId is
		// cancelled, and if its result arrives anyway it fails the arg2 check.
		mPlayBillCallBack = callBackable;
		GetPlayBillParams api = new GetPlayBillParams(categoryId, beforeDay, afterDay);
		IXmlParser<?> parser = new GetPlayBillSAXParser<List<PlayBillStruct>>();
		ApiTask task = new ApiTask();
		task.setApi(api);
        task.setParser(parser);
        task.setHandler(mHandler);
        task.setMessageNumber(MESSAGE_REUSLT_PLAYBILL);
        if(mDownLoadService != null && taskIdGetPlayBill != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdGetPlayBill);
            taskIdGetPlayBill = 0;
        }
        taskIdGetPlayBill = mDownLoadService.addTask(task);
	}
	int taskIdGetPlayBill;

	public void getUserAuth(String user_id,FilmListItem item, CallBackable<UserAuth> userAuthCallBack) {
 		this.mAuthCallBack = userAuthCallBack;
 		if(taskIdGetUserAuth != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdGetUserAuth);
            taskIdGetUserAuth = 0;
        }
        // Authorization is requested by the item's video_id and video_type through GlobalApiTask,
        // which is given mHandler and MESSAGE_GET_USER_AUTH; the returned id is kept for the arg2
        // check.
        taskIdGetUserAuth = GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MESSAGE_GET_USER_AUTH, item.video_id, item.video_type);
	}
	int taskIdGetUserAuth;
	public void cancelTasks() {
	    // Cancels the auth, program-bill and category tasks and resets their ids to 0, so results
	    // that still arrive with the old ids are dropped; recommendation and channel-list tasks
	    // are left running.
	    if(taskIdGetUserAuth != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdGetUserAuth);
            taskIdGetUserAuth = 0;
	    }
	    if(taskIdGetPlayBill != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdGetPlayBill);
            taskIdGetPlayBill = 0;
        }
	    if(taskIdCategoryMediaAsset != 0) {
            App.getInstance().getTaskService().cancelApiTask(taskIdCategoryMediaAsset);
            taskIdCategoryMediaAsset = 0;
        }
	}
}

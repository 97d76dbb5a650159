/*
 * Turns a topic-table action type into a chain of ISubTask objects, stores it in static fields,
 * and runs it later through one shared instance. A caller first calls getInstance, which picks a
 * builder by type. The builder records the type, creates the tasks, hands each task the DBProvider
 * and notifier, and makes the chain head the current task list. runTask then passes the stored
 * type to that head. Every call to getInstance overwrites the same static state, so runTask always
 * runs the chain built by the most recent non-default call.
 */
package com.dalnorix.hunan.msgsys.dbupdater;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.db.DBProvider;
import com.dalnorix.hunan.msgsys.interfaces.AbstractMQTTUIUpdateNotifier;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater;
import com.dalnorix.hunan.msgsys.interfaces.ISubTask;
import com.dalnorix.hunan.msgsys.threads.AddMessageTask;
import com.dalnorix.hunan.msgsys.threads.DeleteAllMessageTask;
import com.dalnorix.hunan.msgsys.threads.DeleteMessageTask;
import com.dalnorix.hunan.msgsys.threads.LoadAllMessageTask;
import com.dalnorix.hunan.msgsys.threads.ReadTotalUnreadMsgNumTask;
import com.dalnorix.hunan.msgsys.threads.SetAllMessageReadTask;
import com.dalnorix.hunan.msgsys.threads.SetAllMessageUnreadTask;
import com.dalnorix.hunan.msgsys.threads.SetMessageReadTask;
import com.dalnorix.hunan.msgsys.threads.SetMessageUnreadTask;

public final class MQTTMessageDBUpdater implements IMQTTMessageDBUpdater {
	private static final String TAG = MQTTMessageDBUpdater.class.getSimpleName();
	/**
	 * Per-kind task references, each replaced on every call to its builder; runTask never reads
	 * them directly, only through mTaskList.
	 */
	private static ISubTask mDeleteAllMsgTask = null;
	private static ISubTask mDeleteMsgTask = null;
	private static ISubTask mAddMsgTask = null;
	private static ISubTask mSetAllUnreadTask = null;
	private static ISubTask mSetAllReadTask = null;
	private static ISubTask mSetUnreadTask = null;
	private static ISubTask mSetRreadTask = null;
	private static ISubTask mLoadAllMsgTask = null;
	private static ISubTask mReadTotalUnreadMsgNumTask = null;
	
	/**
	 * The one instance every branch of getInstance returns, created when the class loads; it holds
	 * no instance state of its own.
	 */
	private static MQTTMessageDBUpdater mUpdater = new MQTTMessageDBUpdater();
	/**
	 * Head of the chain that runTask runs; it stays null until the first getInstance call that
	 * reaches a builder.
	 */
	private static ISubTask mTaskList = null;
	/**
	 * Type handed to the head task in runTask; it is always set in the same builder call as
	 * mTaskList, so the two describe the same request.
	 */
	private static TopicTableUpdateActionType mType = null;
	
	/**
	 * Private, so the shared object can only be obtained through getInstance.
	 */
	private MQTTMessageDBUpdater(){
		
	}
	/**
	 *@ClassName: MQTTMessageDBUpdater.getInstance()
	 *@Description 执行数据库更新的操作入口
	 *@param ：DBProvider对象，数据库管理器
	 *@param ：msgData对象，只在添加一条消息记录时使用，添加消息对象的数据结构对象
	 *@param :msgId，字符串类型，只在设置某一条消息的已读或未读，删除某一条消息时使用
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	public static MQTTMessageDBUpdater getInstance(DBProvider dbHelper,
			Object msgData,String msgId,
			TopicTableUpdateActionType type,
			AbstractMQTTUIUpdateNotifier notifier){
		MQTTMessageDBUpdater updater;
		// Each case group passes on only the arguments its task needs; for example,
		// DELETE_PRIVATE_TOPIC_MESSAGE reaches getDeleteMsgInstance with msgId, and msgData is
		// ignored. A null type makes this enum switch throw NullPointerException.
		switch(type){
		case SET_ADMIN_TOPIC_MESSAGE_READ:
		case SET_PRIVATE_TOPIC_MESSAGE_READ:
		case SET_PUBLIC_TOPIC_MESSAGE_READ:
		case SET_ADMIN_TOPIC_MESSAGE_UNREAD:
		case SET_PRIVATE_TOPIC_MESSAGE_UNREAD:
		case SET_PUBLIC_TOPIC_MESSAGE_UNREAD:
			updater = getSetMsgUnreadFlagInstance(dbHelper, msgId, type, notifier);
			break;
		case SET_ALL_ADMIN_TOPIC_MESSAGE_READ:
		case SET_ALL_PRIVATE_TOPIC_MESSAGE_READ:
		case SET_ALL_PUBLIC_TOPIC_MESSAGE_READ:
		case SET_ALL_ADMIN_TOPIC_MESSAGE_UNREAD:
		case SET_ALL_PRIVATE_TOPIC_MESSAGE_UNREAD:
		case SET_ALL_PUBLIC_TOPIC_MESSAGE_UNREAD:
			updater = getSetAllMsgUnreadFlagInstance(dbHelper, type, notifier);
			break;
		case DELETE_ADMIN_TOPIC_MESSAGE:
		case DELETE_PRIVATE_TOPIC_MESSAGE:
		case DELETE_PUBLIC_TOPIC_MESSAGE:
			updater = getDeleteMsgInstance(dbHelper, msgId, type, notifier);
			break;
		case DELETE_ALL_ADMIN_TOPIC_MESSAGE:
		case DELETE_ALL_PRIVATE_TOPIC_MESSAGE:
		case DELETE_ALL_PUBLIC_TOPIC_MESSAGE:
			updater = getDeleteAllMsgInstance(dbHelper, type, notifier);
			break;
		case ADD_ADMIN_TOPIC_MESSAGE:
		case ADD_PRIVATE_TOPIC_MESSAGE:
		case ADD_PUBLIC_TOPIC_MESSAGE:
			updater = getAddMsgInstance(dbHelper, msgData, type, notifier);
			break;
		case LOAD_ALL_ADMIN_TOPIC_MESSAGE:
		case LOAD_ALL_PRIVATE_TOPIC_MESSAGE:
		case LOAD_ALL_PUBLIC_TOPIC_MESSAGE:
		case LOAD_ALL_PRIVATE_AND_PUBLIC_TOPIC_MESSAGE:
			updater = getLoadAllMsgInstance(dbHelper, type, notifier);
			break;
		case READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER:
			updater = getReadTotalUnreadNumInstance(dbHelper, type, notifier);
			break;
		default:
			// Leaves mType and mTaskList untouched, so a following runTask repeats whatever chain
			// an earlier call left, or does nothing if there was none.
			updater = mUpdater;
			break;
		}
		return updater;
	}
	
	/**
	 *@ClassName: MQTTMessageDBUpdater.getSetMsgUnreadFlagInstance()
	 *@Description 设置某一条消息记录已读或未读的操作创建实例
	 *@param ：DBProvider对象，数据库管理器
	 *@param :msgId，字符串类型，只在设置某一条消息的已读或未读，删除某一条消息时使用
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getSetMsgUnreadFlagInstance(
			DBProvider dbHelper,
			String msgId, 
			TopicTableUpdateActionType type,
			AbstractMQTTUIUpdateNotifier notifier) {
		// Records the type before the tasks are built, since runTask later forwards it to the head
		// of this chain.
		mType = type;
		// The read and unread tasks are both built for the same msgId, whichever of the six read
		// or unread types arrived; the same two-task chain serves all of them.
		mSetRreadTask = new SetMessageReadTask(msgId);
		mSetUnreadTask = new SetMessageUnreadTask(msgId);
		
		// Both tasks get the same DBProvider and notifier, so results from either one reach the
		// same callback.
		mSetRreadTask.setParams(dbHelper, notifier);
		mSetUnreadTask.setParams(dbHelper, notifier);
		
		// Links the unread task behind the read task; only the read task is stored as the head, so
		// the unread task is reached only through it.
		mSetRreadTask.setTask(mSetUnreadTask);
		mTaskList = mSetRreadTask;
		
		Logger.i(TAG,"完成初始化所有设置一条消息记录未读标志的任务"); 
		return mUpdater;
	}
	/**
	 *@ClassName: MQTTMessageDBUpdater.getSetAllMsgUnreadFlagInstance
	 *@Description 设置所有消息记录已读或未读的操作创建实例
	 *@param ：DBProvider对象，数据库管理器
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getSetAllMsgUnreadFlagInstance(
			DBProvider dbHelper,
			TopicTableUpdateActionType type,
			AbstractMQTTUIUpdateNotifier notifier) {
		mType = type;
		mSetAllReadTask = new SetAllMessageReadTask();
		mSetAllUnreadTask = new SetAllMessageUnreadTask();
		
		mSetAllReadTask.setParams(dbHelper, notifier);
		mSetAllUnreadTask.setParams(dbHelper, notifier);
		
		// Same layout as the single-message case: the set-all-read task is the head and the
		// set-all-unread task follows it.
		mSetAllReadTask.setTask(mSetAllUnreadTask);
		mTaskList = mSetAllReadTask;
		
		Logger.i(TAG,"完成初始化所有设置消息记录未读标志的任务！"); 
		return mUpdater;
	}
	
	/**
	 *@ClassName: MQTTMessageDBUpdater.getDeleteAllMsgInstance()
	 *@Description 删除所有消息记录的操作创建实例
	 *@param ：DBProvider对象，数据库管理器
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getDeleteAllMsgInstance(
			DBProvider dbHelper,
			TopicTableUpdateActionType type, 
			AbstractMQTTUIUpdateNotifier notifier){
		mType = type;
		// A chain with one task; it takes no message id because it covers every record of the
		// table the type selects.
		mDeleteAllMsgTask = new DeleteAllMessageTask();
		mDeleteAllMsgTask.setParams(dbHelper, notifier);
		mTaskList = mDeleteAllMsgTask;
		
		Logger.i(TAG,"初始化所有删除所有消息记录的任务完毕！");
		return mUpdater;
	}
	
	/**
	 *@ClassName: MQTTMessageDBUpdater.getDeleteMsgInstance()
	 *@Description 创建删除一条消息记录的数据库更新的任务
	 *@param ：DBProvider对象，数据库管理器
	 *@param :msgId，字符串类型，只在设置某一条消息的已读或未读，删除某一条消息时使用
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getDeleteMsgInstance(DBProvider dbHelper, 
			String msgId, 
			TopicTableUpdateActionType type, 
			AbstractMQTTUIUpdateNotifier notifier) {
		mType = type;
		// msgId is handed over as given; this method does not check it for null or empty.
		mDeleteMsgTask = new DeleteMessageTask(msgId);
		mDeleteMsgTask.setParams(dbHelper, notifier);
		mTaskList = mDeleteMsgTask;
		
		Logger.i(TAG,"初始化所有删除一条消息记录的任务完毕！"); 
		return mUpdater;
	}
	
	/*
	 *@ClassName: MQTTMessageDBUpdater.getAddMsgInstance()
	 *@Description 创建添加一条消息记录的数据库更新的任务
	 *@param ：DBProvider对象，数据库管理器
	 *@param ：msgData对象，只在添加一条消息记录时使用，添加消息对象的数据结构对象
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getAddMsgInstance(DBProvider dbHelper, 
			Object msgData, 
			TopicTableUpdateActionType type, 
			AbstractMQTTUIUpdateNotifier notifier) {
		mType = type;
		// msgData arrives as Object, so this method accepts either message data class or anything
		// else; no type check is done here.
		mAddMsgTask = new AddMessageTask(msgData);
		mAddMsgTask.setParams(dbHelper, notifier);
		mTaskList = mAddMsgTask;
		
		Logger.i(TAG,"初始化添加一条消息记录的任务完毕！"); 
		return mUpdater;
	}
	
	/**
	 *@ClassName: MQTTMessageDBUpdater.getLoadAllMsgInstance()
	 *@Description 加载所有消息记录的操作创建实例
	 *@param ：DBProvider对象，数据库管理器
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getLoadAllMsgInstance(DBProvider dbHelper, 
			TopicTableUpdateActionType type, 
			AbstractMQTTUIUpdateNotifier notifier) {
		mType = type;
		// One task handles all four load types, including the combined private-and-public one; the
		// stored type is what tells them apart when it runs.
		mLoadAllMsgTask = new LoadAllMessageTask();
		mLoadAllMsgTask.setParams(dbHelper, notifier);
		mTaskList = mLoadAllMsgTask;
		
		Logger.i(TAG,"初始化加载所有消息记录的任务完毕！"); 
		return mUpdater;
	}
	
	/**
	 *@ClassName: MQTTMessageDBUpdater.getReadTotalUnreadNumInstance()
	 *@Description 获取未读消息总数的操作创建实例
	 *@param ：DBProvider对象，数据库管理器
	 *@param :type，数据库更新的操作类型
	 *@param :notifier，业务更新消息通知数据库更新的结果回调
	 *@return MQTTMessageDBUpdater对象，通过该对象来执行数据库更新的操作
	 */
	private static MQTTMessageDBUpdater getReadTotalUnreadNumInstance(DBProvider dbHelper, 
			TopicTableUpdateActionType type, 
			AbstractMQTTUIUpdateNotifier notifier) {
		mType = type;
		// Built like the other single-task chains, but unlike them it writes no log line.
		mReadTotalUnreadMsgNumTask = new ReadTotalUnreadMsgNumTask();
		mReadTotalUnreadMsgNumTask.setParams(dbHelper, notifier);
		mTaskList = mReadTotalUnreadMsgNumTask;
		
		return mUpdater;
	}
	/**
	 * @ClassName: MQTTMessageDBUpdater.runTask()
	 * @Description 设置数据库更新的操作类型，并执行数据库更新的操作
	 * @param None
	 * @return None
	 */
	@Override
	public void runTask() {
		// Guards the case where no builder has run yet, for example when only the default branch
		// of getInstance was taken.
		if(mTaskList != null){
			// Passes the stored type to the head task each time, so calling runTask twice runs the
			// same chain twice unless getInstance is called in between.
			mTaskList.runTask(mType);
		}
	}

}

package com.dalnorix.hunan.msgsys.data.privatetopic;

/**
 *@ClassName: PrivateTopicMessageData
 *@Description 推送的数据最外层以publish_time（推送时间）、message_id（消息id）和message(消息结构体部分)组成
 */
public class PrivateTopicMessageData {
	/**
	 * Until setPublish_time is called this returns the format pattern text itself, not a time. The
	 * setter stores any string unchecked, including null.
	 */
	private String mPublish_time = "yyyy-MM-dd hh:mm:ss";
	private String mMessage_id = "**********";
	private PrivateTopicMessageRawBody mMessage = null;
	
	/**
	 *@ClassName: PrivateTopicMessageData()
	 *@Description 构造器，无参数
	 *@param None
	 *@return None
	 */
	public PrivateTopicMessageData(){
		// The body is created here and no setter replaces it, so getMessage never returns null and
		// toString can call it without a check.
		mMessage = new PrivateTopicMessageRawBody();
	}
	/**
	 *@ClassName: setMessage_id()
	 *@Description 设置消息id，消息唯一性的标识
	 *@param mMessage_id：String,消息id
	 *@return None
	 */
	public void setMessage_id(String mMessage_id) {
		this.mMessage_id = mMessage_id;
	}
	/**
	 *@ClassName: setPublish_time()
	 *@Description 设置推送时间
	 *@param mPublish_time：String，时间格式为：yyyy-MM-dd hh:mm:ss
	 *@return None
	 */
	public void setPublish_time(String mPublish_time) {
		this.mPublish_time = mPublish_time;
	}
	/**
	 *@ClassName: getMessage
	 *@Description 得到消息对象，消息结构体部分的对象
	 *@param None
	 *@return PrivateTopicMessageRawBody对象，消息结构体部分的对象
	 */
	public PrivateTopicMessageRawBody getMessage() {
		return mMessage;
	}
	/**
	 *@ClassName: getMessage_id
	 *@Description 得到消息id
	 *@param None
	 *@return String,消息的id
	 */
	public String getMessage_id() {
		return mMessage_id;
	}
	/**
	 *@ClassName: getPublish_time
	 *@Description 得到推送时间
	 *@param None
	 *@return String,推送时间
	 */
	public String getPublish_time() {
		return mPublish_time;
	}
	
	@Override
	/**
	 *@ClassName: toString()
	 *@Description 输出对象的文本信息
	 *@param None
	 *@return 文本信息
	 */
	public String toString() {
		// The alter value is printed under the label "after".
		return ("publish_time = " + mPublish_time + "\n"
		        + "message_id = " + mMessage_id + "\n"
		        +"message结构体部分："+ "\n"
		        + "action = " + getMessage().getAction() + "\n"
		        + "action_args = " + getMessage().getAction_args() + "\n"
		        + "title = " + getMessage().getTitle() + "\n"
		        + "body = " + getMessage().getBody() + "\n"
		        + "launch_image = " + getMessage().getLaunch_image() + "\n"
		        + "after = " + getMessage().getAlter()
				);
	}
}

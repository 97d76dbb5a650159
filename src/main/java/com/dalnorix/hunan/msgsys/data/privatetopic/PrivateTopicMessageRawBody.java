package com.dalnorix.hunan.msgsys.data.privatetopic;

/**
 *@ClassName: PrivateTopicMessageRawBody
 *@Description 推送的数据结构体部分以action（消息类型）、action_args（消息体）、title(消息标题)、body(消息内容)、launch_image(大图url)和after(设备是否弹出消息)组成
 */
public class PrivateTopicMessageRawBody {
	private String mAction = "****";
	/**
	 * Every field starts as a non-null literal, so a body whose setters were never called returns
	 * these strings rather than null. The setters overwrite them with anything given, including
	 * null.
	 */
	private String mAction_args = "**&**&**";
	private String mTitle = "****";
	private String mBody = "****";
	private String mLaunch_image = "****";
	/**
	 * Defaults to 1, which the getter's doc reads as "pop up", so a message that never had alter
	 * set will pop up. setAlter stores any int, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	private int mAlter = 1;
	
	/**
	 *@ClassName: setAction
	 *@Description 设置消息类型
	 *@param mAction：String，消息类型
	 *@return None
	 */
	public void setAction(String mAction) {
		this.mAction = mAction;
	}
	/**
	 *@ClassName: setAction_args
	 *@Description 设置消息体
	 *@param mAction_args：String，消息体
	 *@return None
	 */
	public void setAction_args(String mAction_args) {
		this.mAction_args = mAction_args;
	}
	/**
	 *@ClassName: setTitle
	 *@Description 设置消息标题
	 *@param mTitle：String，消息标题
	 *@return None
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	/**
	 *@ClassName: setBody
	 *@Description 设置消息内容
	 *@param mBody：String，消息内容
	 *@return None
	 */
	public void setBody(String mBody) {
		this.mBody = mBody;
	}
	/**
	 *@ClassName: setLaunch_image
	 *@Description 设置大图url
	 *@param mLaunch_image：String，大图url
	 *@return None
	 */
	public void setLaunch_image(String mLaunch_image) {
		this.mLaunch_image = mLaunch_image;
	}
	/**
	 *@ClassName: setAlter
	 *@Description 设置设备是否弹出消息
	 *@param mAlter：int，0，不弹出；1，弹出
	 *@return None
	 */
	public void setAlter(int mAlter) {
		this.mAlter = mAlter;
	}
	/**
	 *@ClassName: getAction
	 *@Description 得到消息类型
	 *@param None
	 *@return 消息类型
	 */
	public String getAction() {
		return mAction;
	}
	/**
	 *@ClassName: getAction_args
	 *@Description 得到消息体
	 *@param None
	 *@return 消息体
	 */
	public String getAction_args() {
		return mAction_args;
	}
	/**
	 *@ClassName: getTitle
	 *@Description 得到消息标题
	 *@param None
	 *@return 消息标题
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 *@ClassName: getBody
	 *@Description 得到消息内容
	 *@param None
	 *@return 消息内容
	 */
	public String getBody() {
		return mBody;
	}
	/**
	 *@ClassName: getLaunch_image
	 *@Description 得到大图url
	 *@param None
	 *@return 大图url
	 */
	public String getLaunch_image() {
		return mLaunch_image;
	}
	/**
	 *@ClassName: getAlter
	 *@Description 得到是否弹出消息
	 *@param None
	 *@return int,0，不弹出；1，弹出
	 */
	public int getAlter() {
		return mAlter;
	}
}

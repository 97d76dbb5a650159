package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 专题包索引信息的实体类
 */
public class SpecialTopicPkgCntLstStruct implements Serializable{
	/**
	 * Every field is a string, including ids, counts and the click rate.
	 */
	private static final long serialVersionUID = 1L;
	public String category_id;		//专题包的分类id
	public String eng_name;		//专题包的英文名称
	public String id;		//专题包的包id
	public String name;		//专题包名称
	public String packet_category_id;		//所属产品ID
	public String packet_id;		//所属媒资包ID
	public String summary;		//专题包的简述(可缺省)
	public String type;		//专题包的类型
	public String img0;		//部署在BOSS的规格图片
	public String img1;		//部署在BOSS的规格图片
	public String img2;		//部署在BOSS的规格图片
	public String click;		//点击率
	public String special_id;		//专辑ID
	public String video_id;		//片源节目ID
	public String video_type;		//视频类型
	public String video_index;		//影片集编号
	public String ex_url;		//外部URL
	
	
	@Override
	public String toString()
	{
		// Prints only id, name, type and category_id. Each label follows the previous value
		// directly, and null fields print as "null".
		return "id:"+id+"name:"+name+"type:"+type+"category_id:"+category_id;
	}
}

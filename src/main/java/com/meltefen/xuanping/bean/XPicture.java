package com.meltefen.xuanping.bean;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.File;
import java.io.Serializable;

@Table(name = "XPicture")
public class XPicture implements Serializable {

	/**
	 * PreviewActivity启动传递参数
	 * */
	public static final String INTENT_PICTURE_PATH_KEY = "INTENT_PICTURE_PATH_KEY";
	
	private static final long serialVersionUID = 6181921768090028956L;

	@Id
	@Column(name = "id")
	private int id;

	/**
	 * 是否是初始化的默认图片
	 */
	@Column(name = "isDefaultPicture")
	private boolean isDefaultPicture;

	/**
	 * 原图保存路径
	 */
	@Column(name = "picturePath")
	private String picturePath;
	/**
	 * 图片ID唯一标识
	 * */
	@Column(name = "picId")
	private long picId;
	/**
	 * 压缩过的图片保存路径
	 */
	@Column(name = "smallPicturePath")
	private String smallPicturePath;

	public XPicture() {
	}

	public XPicture(int id, boolean isDefaultPicture, String smallPicturePath,
			String picturePath, long picId) {
		this.id = id;
		this.isDefaultPicture = isDefaultPicture;
		this.smallPicturePath = smallPicturePath;
		this.picturePath = picturePath;
		this.picId = picId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isDefaultPicture() {
		return isDefaultPicture;
	}

	public void setDefaultPicture(boolean isDefaultPicture) {
		this.isDefaultPicture = isDefaultPicture;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public long getPicId() {
		return picId;
	}

	public void setPicId(long picId) {
		this.picId = picId;
	}

	public String getSmallPicturePath() {
		return smallPicturePath;
	}

	public void setSmallPicturePath(String smallPicturePath) {
		this.smallPicturePath = smallPicturePath;
	}

	public static void deleteFiles(XPicture picture) {
		File picFile = new File(picture.getPicturePath().substring(
				"file://".length()));
		File smallFile = new File(picture.getSmallPicturePath().substring(
				"file://".length()));
		
		if (picFile.exists()) {
			picFile.delete();
		}

		if (smallFile.exists()) {
			smallFile.delete();
		}
	}

	/**
	 * 检测本地是否包含图片与缩略图
	 * */
	public boolean checkRight(){
		boolean rightflag = false;
		File picFile = new File(this.getPicturePath().substring(
				"file://".length()));
		File smallFile = new File(this.getSmallPicturePath().substring(
				"file://".length()));
		// Only a complete pair counts; if just one of the two files exists it is deleted, so no
		// half-present picture stays on disk.
		if (picFile.exists()  && smallFile.exists()) {
			rightflag = true;
		} else {
			XPicture.deleteFiles(this);
		}
		return rightflag;
	}
}

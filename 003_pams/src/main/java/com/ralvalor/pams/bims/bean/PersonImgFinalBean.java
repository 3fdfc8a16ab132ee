/*
 * Carries, for one identity number, a person photo path, an identity-card photo path and an error
 * reason, and does nothing beyond storing and returning these four strings.
 */
package com.ralvalor.pams.bims.bean;

public class PersonImgFinalBean {
	
	//身份证号码
	private String identifier;
	
	//人员照片路径
	private String imgPath;
	
	//身份证照片路径
	private String identifyImgPath;
	
	//出错原因
	private String errorMsg;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getIdentifyImgPath() {
		return identifyImgPath;
	}

	public void setIdentifyImgPath(String identifyImgPath) {
		this.identifyImgPath = identifyImgPath;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * No check is made here, so null or empty text is kept as given.
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
}

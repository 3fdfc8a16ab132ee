package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.PersonImgBean;
import com.ralvalor.pams.bims.bean.PersonImgImportResult;
import com.ralvalor.pams.bims.bean.SyncParam;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sso.bean.SynRst;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Title:PersonImgService<br>
 */
public interface PersonImgService {
	/**
	 * 全量同步
	 * @param syncParam
	 * @return
	 */
	SynRst<PersonImg> syncPersonImg(SyncParam syncParam);
	/**
	 * 从CheckImg导入人员图片，CheckImg只有人像
	 * @param personId 指定人员ID
	 * @param cardSn 卡号
	 * @return
	 */
	PersonImgImportResult importImg(String personId, String cardSn);

	/**
	 * 人员图片添加
	 * @param personId 人员ID
	 * @param imgFile 人员图片
	 * @param signFile 人员签名图片
	 */
	void add(String personId, MultipartFile imgFile, MultipartFile signFile) throws Exception;

	/**
	 * 人员图片修改
	 * @param personId 人员ID
	 * @param imgFile 人员图片
	 * @param signFile 人员签名图片
	 */
	void update(String personId, MultipartFile imgFile, MultipartFile signFile) throws Exception;

	/**
	 * 人员图片删除
	 * @param personId 人员ID
	 */
	void delete(String personId);

	/**
	 * 根据ID进行查询
	 * @param id
	 * @return
	 */
	PersonImg queryById(String id);

	/**
	 *  查询人员图片
	 * @param id 人员图片ID
	 * @return 人员图片
	 */
	PersonImgBean getById(String id);

	/**
	 * 查询人员图片列表
	 * @param queryPersonImgBean 参数
	 * @return 人员图片(不含图片内容)列表
	 */
	List<PersonImgBean> list(PersonImgBean queryPersonImgBean, Page page);
}

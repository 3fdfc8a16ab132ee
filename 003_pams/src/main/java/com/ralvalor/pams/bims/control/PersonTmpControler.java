/*
 * Handles pre-entered person records: the entry page, a paged list limited to the operator's
 * controlled departments, the add/edit form, save, update, delete, single and batch approval, and
 * attachment upload and download. CRUD and approval delegate to PersonTmpService and answer with a
 * ReturnResult JSON whose rtnCode is "0" on success and "1" on failure. Upload and download both
 * branch on the "cluster.switch" setting. "0" uses the local folder named by
 * PERSON_TMP_ENCLOSURE_PATH, and any other value goes through FastDfsUtils. The handle returned by
 * upload is what download later expects as filepath under the same setting.
 */
package com.ralvalor.pams.bims.control;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.bims.bean.PersonTmpBean;
import com.ralvalor.pams.bims.entity.PersonTmp;
import com.ralvalor.pams.bims.service.PersonTmpService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.FastDfsUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
@Scope("session")
public class PersonTmpControler extends BaseControler {

	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	private PersonTmpService personTmpService;
	@Autowired
	private SystemConfigService systemConfigService;
	@Autowired
	private FastDfsUtils fastDfsUtils;

	private static final Logger log = LoggerFactory.getLogger(PersonTmpControler.class);

	/**
	 * 首页
	 */
	@RequestMapping("/bims/PersonTmpControler/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map) {
		// Fallback view. An exception from menu setup or the operator lookup leaves this in place
		// and puts errMsg into the model.
		String sendUrl = "error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			Operator operator = getOperator(request);
			// The current operator's person id is exposed to the page as "personId".
			request.setAttribute("personId", operator.getPerson().getId());
			sendUrl = super.menuLinkPage;
		} catch (Exception e) {
			log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		map.put("rootDep", super.getRootId(request));
		return sendUrl;
	}

	/**
	 * 查询列表
	 * @param request
	 * @param response
	 * @param map
	 * @param bean
	 * @param pageParam
	 */
	@RequestMapping("/bims/PersonTmpControler/queryList.do")
	public void queryDepList(HttpServletRequest request, HttpServletResponse response, ModelMap map,PersonTmpBean bean,PageParam pageParam ) {
		int operateResult = 1;
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// Page number and size are parsed from strings, so a missing or non-numeric value
			// throws and lands in the catch.
			Page  page  = new  Page(Integer.parseInt(pageParam.getPage()), Integer.parseInt(pageParam.getRows()));
			// The control departments from the base class are set on the query bean, which limits
			// the rows the service returns.
			String controlDeps = super.getControlDeps(request);
			bean.setControlDeps(controlDeps);
			List<PersonTmpBean> list = personTmpService.queryBeanList(bean,  page);
			result.put("rows", list);			
			result.put("total",  page.getTotal());
			log.info(Util.toJsonStr(result));
		} catch (Exception e) {
			operateResult = 0;
			log.error("获取单位信息列表出现异常", e);
		}
		// If the service throws, nothing has been put yet, so the body is an empty JSON object.
		Util.writeUtf8Text(response, Util.toJsonStr(result));
	}
	
	/**
	 * 添加跳转
	 * @param request
	 * @param response
	 * @param map
	 * @return
	 */
	@RequestMapping("/bims/PersonTmpControler/toAdd.do")
	public String toAdd(HttpServletRequest request, HttpServletResponse response, ModelMap map) {
		// An empty bean lets the shared addOrEdit form render blank for a new record.
		PersonTmpBean person = new PersonTmpBean();
		map.put("person", person);
		return "bims/personTmp/default/addOrEdit";
	}
	
	/**
	 * 添加人员信息
	 * @param request
	 * @param response
	 * @param personTmp
	 */
	@RequestMapping("/bims/PersonTmpControler/save.do")
	public void save(HttpServletRequest request, HttpServletResponse response, PersonTmp personTmp) {
		ReturnResult rtnResult = new ReturnResult();
		try {
			// The creator is always overwritten with the inherited person field, so any creatorId
			// sent by the client is ignored.
			personTmp.setCreatorId(person.getId());
			personTmpService.save(personTmp);
			rtnResult.setRtnCode("0");
			// The success and failure texts come from the message bundle. On failure the exception
			// text is appended after a colon.
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			log.error("保存预录入警员信息失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 修改跳转
	 * @param request
	 * @param response
	 * @param map
	 * @param id
	 * @return
	 */
	@RequestMapping("/bims/PersonTmpControler/toEdit.do")
	public String toEdit(HttpServletRequest request, HttpServletResponse response, ModelMap map, String id,String approveFlag) {
		// Shares the addOrEdit view with toAdd. approveFlag is passed through to the view
		// unchanged.
		PersonTmpBean personTmp = personTmpService.getBeanById(id);
		map.put("person", personTmp);
		map.put("approveFlag", approveFlag);
		return "bims/personTmp/default/addOrEdit";
	}
	
	/**
	 * 修改人员信息
	 * @param request
	 * @param response
	 * @param personTmp
	 */
	@RequestMapping("/bims/PersonTmpControler/update.do")
	public void update(HttpServletRequest request, HttpServletResponse response, PersonTmp personTmp) {
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Update also resets creatorId to the current person before saving.
			personTmp.setCreatorId(person.getId());
			personTmpService.update(personTmp);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			log.error("修改预录入警员信息失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 删除人员信息
	 * @param request
	 * @param response
	 * @param id
	 */
	@RequestMapping("/bims/PersonTmpControler/delete.do")
	public void delete(HttpServletRequest request, HttpServletResponse response, String id) {
		ReturnResult rtnResult = new ReturnResult();
		try {
			
			personTmpService.delete(id);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			log.error("删除预录入警员信息失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 审批
	 * @param request
	 * @param response
	 * @param personTmp
	 */
	@RequestMapping("/bims/PersonTmpControler/approve.do")
	public void approve(HttpServletRequest request, HttpServletResponse response, PersonTmp personTmp) {
		ReturnResult rtnResult = new ReturnResult();
		try {
			// On success the service builds the whole ReturnResult. If it throws, the fresh object
			// created above is filled in instead.
			rtnResult = personTmpService.approve(personTmp);
		} catch (Exception e) {
			log.error("修改预录入警员信息失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 批量审批
	 * @param request
	 * @param response
	 * @param ids
	 * @param approvalState
	 */
	@RequestMapping("/bims/PersonTmpControler/approveBatch.do")
	public void approveBatch(HttpServletRequest request, HttpServletResponse response, String ids, String approvalState) {
		ReturnResult rtnResult = new ReturnResult();
		Map<String, ReturnResult> batchRst = new HashMap<String, ReturnResult>();
		try {
			// Each id is approved on its own, so one failure does not stop the rest. For ids
			// "a,b,c" where b fails, data maps a and c to the service results and b to a code "1"
			// result. The overall rtnCode becomes "1" with the last failure's text. A null ids
			// throws here and is handled by the outer catch.
			String[] idArr = ids.split(",");
			for(String id : idArr){
				ReturnResult rst = null;
				try{
					PersonTmp personTmp = new PersonTmp();
					personTmp.setId(id);
					personTmp.setApprovalState(approvalState);
					rst = personTmpService.approve(personTmp);
				}catch(Exception e){
					log.error("修改预录入警员信息失败：" + e.getMessage(), e);
					rst = new ReturnResult();
					rst.setRtnCode("1");
					rst.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
					rtnResult.setRtnCode("1");
					rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
				}
				// Results are keyed by id, so a repeated id is approved twice but only its last
				// result is kept.
				batchRst.put(id, rst);
			}
			// The overall code is set only inside the failure paths. When every id succeeds, only
			// the data is filled in.
			rtnResult.setData(batchRst);
		} catch (Exception e) {
			log.error("修改预录入警员信息失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 上传文件
	 * @param request
	 * @param response
	 * @param file
	 */
	@RequestMapping("/bims/PersonTmpControler/uploadFile.do")
	public void uploadFile(HttpServletRequest request, HttpServletResponse response,@RequestParam MultipartFile file) {
		ReturnResult rtnResult = new ReturnResult();
		InputStream input = null;
		OutputStream output = null;
		try {
			// "0" stores the upload on local disk. Any other value sends it to FastDFS.
			if ("0".equals(SystemConfig.getInstance().getString(("cluster.switch")))) {
				String path =systemConfigService.getValueByCode("PERSON_TMP_ENCLOSURE_PATH");
				// A UUID with its hyphens removed gives a 32-character name. The original
				// extension is kept, so "a.jpg" becomes "<32 chars>.jpg". A name with no extension
				// ends in a bare ".".
				String filename = UUID.randomUUID().toString().replaceAll("\\-", "");				
				String extension = FilenameUtils.getExtension(file.getOriginalFilename());
				String newFilePath = path + File.separator + filename + "." + extension;
				File filePath = new File(path);
				// The target folder is created on first use.
				if(!filePath.exists()){
					filePath.mkdirs();
				}	
				input = file.getInputStream();
				output =new FileOutputStream(newFilePath);	
				byte[] buf = new byte[1024];
				int i = 0;
				// The file is copied in 1 KB chunks until read reports no more bytes.
				while((i = input.read(buf))>0){
				    output.write(buf, 0, i);
				}
				// The full local path is returned, and download takes it back as filepath.
				rtnResult.setData(newFilePath);
			}else{
				// In this mode the client receives the FastDFS file id instead of a path.
				String fileId = fastDfsUtils.uploadToFASTDFS(file.getBytes(), file.getOriginalFilename());
				rtnResult.setData(fileId);
			}
			
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			log.error("上传文件失败：" + e.getMessage(), e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + e.getMessage());
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
		Util.writeUtf8Text1(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	* 功能描述: <br>
	* 〈下载文件〉
	 * @param request
	 * @param response
	 * @param filepath
	 */
	@RequestMapping("/bims/PersonTmpControler/downloadFile.do")
	public void download(HttpServletRequest request,HttpServletResponse response, String filepath) {
		// Bytes go straight to the response with no content-type or filename headers set here.
		File file = null;
		OutputStream os = null;
		BufferedInputStream fin = null;
		try {
			os = response.getOutputStream();
			if ("0".equals(SystemConfig.getInstance().getString(("cluster.switch")))) {
				file = new File(filepath);
				// A file is served only if it exists and sits directly in the attachment folder.
				// Otherwise nothing is written and the response is empty.
				if (file.exists() && isInEnclosureFolder(file)) {
					fin = new BufferedInputStream(new FileInputStream(file));
					if (fin != null) {
						byte[] b = new byte[2048];
						int i = 0;
						while ((i = fin.read(b)) > 0) {
							os.write(b, 0, i);
						}						
					}
					os.flush();
					// The streams are closed and set to null here so the finally block does not
					// close them a second time.
					os.close();
					fin.close();
					os = null;
					fin = null;	
				}
			} else {
				// In this mode filepath is the FastDFS id from upload, and the whole file is read
				// into memory before writing.
				byte[] bytes = fastDfsUtils.downloadFromFASTDFS(filepath);
				os.write(bytes);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (fin != null) {
					fin.close();
				}
				file = null;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 判断文件是否位于附件目录下
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private boolean isInEnclosureFolder(File file) throws IOException {
		// Both sides are made canonical, so ".." is resolved before the compare. With folder
		// /data/enc, "/data/enc/a.pdf" passes, while "/data/enc/sub/a.pdf" and
		// "/data/enc/../a.pdf" fail, because only direct children match.
		String path = systemConfigService.getValueByCode("PERSON_TMP_ENCLOSURE_PATH");
		File folder = new File(path + File.separator).getCanonicalFile();
		File parent = file.getCanonicalFile().getParentFile();
		// A file with no parent, such as a filesystem root, is rejected.
		return parent != null && parent.equals(folder);
	}
	
}

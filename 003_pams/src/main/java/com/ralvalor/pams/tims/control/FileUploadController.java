/*
 * Session-scoped Spring MVC controller for shared files, handling listing, upload, edit, delete,
 * suffix check and download. An upload is checked for size and suffix, then stored either on local
 * disk under the web app's download folder or in FastDFS, depending on the cluster.switch setting.
 * The resulting path or file id is saved in the FileEntity, and download and delete read the same
 * setting to decide how to interpret that stored value. Edit and delete first load the stored
 * record and refuse unless the logged-in person created it. Query, update and delete write an
 * operate-log entry carrying the outcome, and every data reply is written straight to the
 * response.
 */
package com.ralvalor.pams.tims.control;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.FastDfsUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.tims.bean.QueryFileBean;
import com.ralvalor.pams.tims.entity.FileEntity;
import com.ralvalor.pams.tims.service.FileUploadService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Session scope gives each HTTP session its own controller instance.
 */
@Scope("session")
@Controller
public class FileUploadController extends BaseControler {
	
	@Autowired
	private FileUploadService fileUploadService;
	
	@Autowired
	private SystemLogService systemLogService;

	@Autowired
	private UserManageService userManageService;
	
	// 系统配置接口
    @Autowired
    private SystemConfigPbService scps;
	
	@Autowired
	private ResourceBundleMessageSource message;
	
	@Autowired
	private FastDfsUtils fastDfsUtils;
	
	private static final Logger log = LoggerFactory.getLogger(FileUploadController.class);

	
	@RequestMapping(value="/tims/fileuploadcontroller/index.do")
	public String index(HttpServletRequest request,
            PageParam page, HttpServletResponse response,ModelMap map) {
		// The error view is the default and is replaced only after setMenuInfo succeeds, so any
		// exception leaves error/error with errMsg set in the model.
		String sendUrl = "error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());		
			sendUrl = "tims/fileupload/default/index";
			// 当前登录用户ID
			map.put("currentPersonID", person.getId());		
		} catch (Exception e) {
			log.error(MessageManager.getProMessage(message,"common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message,"common.error.exception"));
		}
		return sendUrl;
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/query.do")
	public void query(QueryFileBean queryBean,PageParam pageParam,HttpServletResponse response,HttpServletRequest request){
		// 1 means success. It is set to 0 if the query throws, and the operate log records
		// whichever value results.
		int operateResult = 1;
		List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
		// The service fills in the total row count on this Page, which is echoed back as "total"
		// in the reply.
		Page page = new Page(pageParam.getPage(), pageParam.getRows());
		try{
			List<QueryFileBean> list = fileUploadService.query(queryBean,page);
			for(FileEntity file:list){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("id", file.getId());
				map.put("wjmc", file.getWjmc());
				map.put("wjms", file.getWjms());
		        // The size is stored as a byte string, and integer division gives whole kilobytes
		        // (e.g. 1536 bytes gives 1). A non-numeric value throws, which stops the loop and
		        // leaves only the rows already built.
		        long ll = Long.parseLong(file.getFilesize());
		        map.put("filesize", ll / 1024);
				map.put("scr", file.getScr());
				// The uploader's name is looked up with one service call per listed file.
				map.put("scrName", userManageService.queryPersonById(file.getScr()).getName());
				map.put("scsj", Util.getDate("yyyy-MM-dd", file.getScsj()));
				listmap.add(map);
			}
		}catch(Exception e){
			operateResult = 0;
			log.error("查询出现异常", e);
		}
		// The log entry is written after the catch, so it is saved whether or not the query
		// failed, with operateResult carrying the outcome.
		systemLogService.saveOperateLog(person.getCode(),person.getName(),person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(), 
				1, operateResult,"","","", menuCode, menuName);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("total", page.getTotal());
		map.put("rows", listmap);
		// The reply has the shape {total, rows}: the overall count plus only the current page's
		// rows.
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
		
	}
	
	/**
	 * 跳转到共享文件上传页面
	 * @param map
	 * @return
	 */
	@RequestMapping(value="/tims/fileuploadcontroller/toAdd.do")
	public String toAdd(String id,ModelMap map){
		try{
			// The suffix limit is passed to the add view only for display. A failure to read it is
			// logged, and the page still opens.
			String suffixLimited = scps.getValueByCode("timsShareFileSuffixLimited");
			map.put("suffixLimited", suffixLimited);
		}catch(Exception e){
			//未checked的异常，不影响上传流程
			log.info(e.getMessage(), e);
		}
		return "tims/fileupload/default/add";
	}
	
	/**
	 * 跳转到编辑页面
	 * @param id
	 * @param map
	 * @return
	 */
	@RequestMapping(value="/tims/fileuploadcontroller/toEdit.do")
	public String toEdit(String id,ModelMap map){	
		map.put("id", id);
		return "tims/fileupload/default/edit";
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/upload.do")
	public void upload(@RequestParam MultipartFile file,String wjmc,
			String wjms,HttpServletRequest request,HttpServletResponse response){		
		ReturnResult rtnResult = new ReturnResult();
		FileEntity fileEntity = new FileEntity();	
		try{		
			fileEntity.setScsj(new Date());
			fileEntity.setScr(person.getId());
			// Name and description arrive URL-encoded and are decoded as UTF-8 before being
			// stored. A null value makes decode throw, which is reported as an upload failure.
			wjmc = URLDecoder.decode(wjmc,"utf-8");
			fileEntity.setWjmc(wjmc);
			wjms = URLDecoder.decode(wjms,"utf-8");
			fileEntity.setWjms(wjms);
			
			long fileSize = file.getSize();
			fileEntity.setFilesize(String.valueOf(fileSize));
			
			int fizeSizeMB = 0;
			
			// The limit is in MB and comes from system configuration. A missing or non-numeric
			// value makes parseInt throw, and the upload fails.
			int timsShareFileMaxSize = Integer.parseInt(scps.getValueByCode("timsShareFileMaxSize"));
			
			// Integer division truncates to whole MB before the comparison. With a limit of 10,
			// 10,485,759 bytes gives 9 and passes, while 10,485,760 bytes gives 10 and is
			// rejected.
			if(fileSize/(1024*1024) >= timsShareFileMaxSize){
				throw new Exception("文件大小超过"+timsShareFileMaxSize+"MB，上传失败");
				
			}
			
			// fizeSizeMB receives the byte count cast to int, and it later sets the copy buffer
			// length.
			fizeSizeMB = (int)fileSize;
			
			String exportDir = "download";
			String fileName = file.getOriginalFilename(); 
			
			//取得文件后缀名
			String extension = FilenameUtils.getExtension(fileName);
			fileEntity.setPostfix(extension);	
			// checkSuffix returning true means the extension is not allowed. The checkSuffix.do
			// endpoint inverts this same value for the browser.
			if(fileUploadService.checkSuffix(extension)){
				throw new Exception("不允许上传该类型的文件");
			}
			
			// A cluster.switch value of "0" selects local-disk storage, and any other value sends
			// the bytes to FastDFS. Download and delete branch on the same setting, so stored
			// filepath values are read according to its current value.
			if("0".equals(SystemConfig.getInstance().getString("cluster.switch"))){
				StringBuffer path = new StringBuffer();
				// The local path has the form <webapp>/download/<personCode>_<millis>.<ext>, e.g.
				// download/u01_<millis>.pdf.
				path.append(request.getSession().getServletContext().getRealPath(exportDir));
				path.append(File.separator).append(person.getCode()).append("_");
				path.append(System.currentTimeMillis()).append('.');
				path.append(extension);
				// The absolute path is stored as is, so a later download reads the file from
				// exactly this location.
				fileEntity.setFilepath(path.toString());
				
				InputStream is = file.getInputStream();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(new File(path.toString()));
					// The buffer is as large as the whole file, with a minimum of 1 byte for an
					// empty file, so a single read can take the whole content.
					byte[] temp = new byte[Math.max(fizeSizeMB, 1)];
					int len;
					
					while ((len = is.read(temp)) != -1) {
						fos.write(temp, 0, len);
					}
				} finally {
					// Both streams are closed even if the copy throws. fos stays null when the
					// output file could not be created.
					is.close();
					if(fos != null)
						fos.close();
				}
				log.info(path+":"+fileSize);
			}else{
				// In cluster mode the whole file is read into memory, and the returned FastDFS id
				// becomes the filepath.
				String fileId = fastDfsUtils.uploadToFASTDFS(file.getBytes(), file.getOriginalFilename());
				fileEntity.setFilepath(fileId);
				log.info(fileId+":"+fileSize);
			}
			// The record is saved only after the file has been stored, so a storage failure leaves
			// no database row.
			fileUploadService.save(fileEntity);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		}catch(Exception e){
			log.error("上传文件出现未知异常", e);
			rtnResult.setRtnCode("1");
			// The exception message is appended to the failure text, so the size and suffix
			// messages thrown above reach the client.
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+e.getMessage());
		}
		
		Util.writeUtf8Text1(response,Util.toJsonStr(rtnResult));
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/getById.do")
	public void getById(String id,HttpServletResponse response){
		// 获取文件对象
		FileEntity file = fileUploadService.getFileEntity(id);
		// Unlike the query listing, filesize is returned here as the raw stored byte string, and
		// filepath is included.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("id", file.getId());
		map.put("wjmc", file.getWjmc());
		map.put("wjms", file.getWjms());
		map.put("filepath", file.getFilepath());
		map.put("filesize", file.getFilesize());
		map.put("postfix", file.getPostfix());
		map.put("scr", file.getScr());
		map.put("scsj", Util.getDate("yyyy-MM-dd", file.getScsj()));
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/update.do")
	public void update(FileEntity fileEntity,String scr,HttpServletResponse response,HttpServletRequest request){
		int operateResult = 1;
		ReturnResult rtnResult = new ReturnResult();		
		try{
			//判断当前登录人和记录创建人是否一致
			FileEntity stored = fileUploadService.getFileEntity(fileEntity.getId());
			// A missing record and a different creator are rejected with the same message. The
			// client-supplied scr parameter plays no part in this check.
			if(stored == null || !person.getId().equals(stored.getScr())){
				throw new Exception("禁止修改他人共享资源！");
			}
			// The FileEntity bound from the request is passed to the service as is, after the
			// owner check on the stored copy.
			fileUploadService.update(fileEntity);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		}catch(Exception e){			
			log.error(e.getMessage(), e);
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(e.getMessage());
		}
		systemLogService.saveOperateLog(person.getCode(),person.getName(),person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(), 
				3, operateResult,"","","", menuCode, menuName);
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/del.do")
	public void del(String id,String scr,HttpServletResponse response,HttpServletRequest request){
		int operateResult = 1;
		File file = null;
		ReturnResult rtnResult = new ReturnResult();	
		try{
			//判断当前登录人和记录创建人是否一致
			FileEntity f = fileUploadService.getFileEntity(id);
			if(f == null || !person.getId().equals(f.getScr())){
				throw new Exception("禁止删除他人共享资源！");
			}
			// In local-storage mode the disk file is removed before the record is deleted, and a
			// file that is already missing is skipped.
			if("0".equals(SystemConfig.getInstance().getString("cluster.switch"))){
				String filePath = f.getFilepath();
				String downloadPath = filePath;
				file = new File(downloadPath);
				if(file.exists()){
					file.delete();
				}
			}
			fileUploadService.delete(id);	
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		}catch(Exception e){
			log.error(e.getMessage(), e);			
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(e.getMessage());
		}
		systemLogService.saveOperateLog(person.getCode(),person.getName(),person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(), 
				4, operateResult,"","","", menuCode, menuName);
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/checkSuffix.do")
	public void checkSuffix(String fileSuffix,HttpServletResponse response){	
		boolean flag = fileUploadService.checkSuffix(fileSuffix);
		// checkSuffix returns true for a disallowed suffix, so the reply is "false" for a
		// disallowed suffix and "true" for an allowed one.
		Util.writeUtf8Text(response, Boolean.toString(!flag));	
	}
	
	@RequestMapping(value="/tims/fileuploadcontroller/downloadById.do")
	public void downloadById(String id,HttpServletResponse response,HttpServletRequest request){
		FileEntity f = fileUploadService.getFileEntity(id);
		// The download name is the stored display name plus the stored extension; for example,
		// wjmc "report" with postfix "pdf" gives report.pdf.
		String fileName = Util.toUtf8String(f.getWjmc()) + "." + f.getPostfix();
		String filePath = f.getFilepath();
		download(fileName,filePath,response,request);
	}
	
	/**
	 * 文件下载
	 * @param filePath
	 * @param response
	 */
	public void download(String fileName,String filePath,
				HttpServletResponse response,HttpServletRequest request) {		
		File file = null;
		OutputStream os = null;
		BufferedInputStream fin = null;
		try {
			// The name is re-encoded as GBK bytes held in an ISO-8859-1 string, so the header
			// carries those GBK bytes to the client unchanged.
			fileName = new String(fileName.getBytes("gbk"), "iso-8859-1");

			response.setContentType("application/x-msdownload");
			response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
			os = response.getOutputStream();
			// This is the same cluster.switch branch as in upload: "0" treats filePath as a disk
			// path, and any other value treats it as a FastDFS id.
			if("0".equals(SystemConfig.getInstance().getString("cluster.switch"))){
				String downloadPath = filePath;
				file = new File(downloadPath);
				if(file.exists()){
					fin = new BufferedInputStream(new FileInputStream(file));
					if (fin != null) 
					{
						byte[] b = new byte[2048];
						int i = 0;
						// The file is copied in 2 KB chunks until read returns a non-positive
						// count.
						while ((i = fin.read(b)) > 0) 
						{
							os.write(b, 0, i);
						}
					}
					os.flush();					
					os.close();
					fin.close();
					// Setting the streams to null after closing them keeps the finally block from
					// closing them a second time.
					os = null;
					fin = null;
				}else{
					// When the file is missing, the reply is a script that shows an alert and
					// redirects to index.do, sent in place of the file bytes.
					response.setContentType("text/plain;charset=UTF-8");
					os.write("<script type=text/javascript>alert('您下载的文件已经不存在，请联系管理员重新上传，\\n请点击确定继续下载！');window.location.href='index.do';</script>".getBytes("UTF-8"));
				}
			}else{
				try {
					byte[] bytes = fastDfsUtils.downloadFromFASTDFS(filePath);
					os.write(bytes);
				}catch (Exception e) {
					// A failed FastDFS fetch gets the same alert-and-redirect reply as a missing
					// local file.
					response.setContentType("text/plain;charset=UTF-8");
					os.write("<script type=text/javascript>alert('您下载的文件已经不存在，请联系管理员重新上传，\\n请点击确定继续下载！');window.location.href='index.do';</script>".getBytes("UTF-8"));
				}
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally{
			// Closes whatever is still open on the error paths. Errors raised while closing are
			// only logged.
			try {
				if(os!=null)
					os.close();
				if(fin!=null)
					fin.close();
				file = null;					
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
			}
		}
	}
}

/*
 * Manages app types by forwarding each list, add, update, delete and get request as a form-encoded
 * POST to the MDP server, whose base URL is looked up from system config code MDP_SERVER_URL on
 * every call. Add and update first read the logo image from under the web application root, turn
 * it into URL-encoded Base64 and record its file extension, then send it with the other fields.
 * Replies are parsed into PageBean, except the list query, which returns decoded JSON text with
 * its data key renamed to rows. getAppType copies the stored logo path into logoPath, which
 * updateAppType later uses to decide whether a new image must be sent.
 */
package pams.function.mdp.app.service.impl;

import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppTypeBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.dao.AppManagerDao;
import pams.function.mdp.app.service.AppTypeManagerService;
import pams.function.mdp.app.util.BASE64DecoderUtil;

@Service
public class AppTypeManagerServiceImpl implements AppTypeManagerService {

	@Autowired
	private AppManagerDao appManagerDao;
	
	@Autowired
	SystemConfigService systemConfigService;
	
	@Override
	public String queryList(AppTypeBean appTypeBean,PageParam page) throws Exception {
		String result = "";
		// Looked up per call rather than held in a field as the other services here do.
		String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = pamsUrl + "/appTypeServiceControl/queryAppTypelist.do?type=json";
		// Only enabled types are asked for (ifEnable=1); rows and page pass the paging values as
		// given.
		String param = "ifEnable=1&rows=" + page.getRows() + "&page="+page.getPage();	
		// The name filter is added only when non-empty and is URL-encoded, so a name such as a&b
		// stays one value instead of splitting the form.
		if(!Util.varCheckEmp(appTypeBean.getTypeName())) {
			param += "&queryKey="+encodeParam(appTypeBean.getTypeName());
		}
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		// The whole reply is URL-decoded first; the rename is a plain text replace, so every
		// "data": key anywhere in the JSON, nested ones too, becomes "rows":.
		result = URLDecoder.decode(httpRequestUtil.post(url, param),"utf-8");
		result = result.replace("\"data\":", "\"rows\":");
		return result;
	}
	
	
	
	@Override
	public PageBean addAppType(AppTypeBean appTypeBean,HttpServletRequest request) throws Exception {
		String result = "";
		// Physical path of the web root; the bean's logo path is taken as relative to it.
		String webRoot = request.getSession().getServletContext().getRealPath("/");
		//画像ファイルをbase64に変換する。
		String imgBase64 = BASE64DecoderUtil.image2String(resolveUnderRoot(webRoot, appTypeBean.getLogoPath()));
		//画像フォーマット、例えばjpg、png
		String logoSuffix = appTypeBean.getLogoPath().substring(appTypeBean.getLogoPath().lastIndexOf('.') + 1);
		
		// Base64 text can hold +, / and =, which a form body would read as a space or as
		// separators, so it is URL-encoded once here and later appended without encodeParam. The
		// suffix is whatever follows the last dot, e.g. upload/logo.png gives png; a path with no
		// dot yields the whole path.
		appTypeBean.setBase64Logo(URLEncoder.encode(imgBase64, "utf-8"));
		appTypeBean.setLogoSuffix(logoSuffix);
		
		String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = pamsUrl + "/appTypeServiceControl/saveAppType.do?type=json";
		// Each text field goes through encodeParam, so a null field is sent as the text null;
		// Base64Logo and logoSuffix are appended as already prepared.
		String param = "typeName=" + encodeParam(appTypeBean.getTypeName()) + "&"
				+ "typeSequence=" + encodeParam(appTypeBean.getTypeSequence()) + "&" 
				+ "typeDescription=" + encodeParam(appTypeBean.getTypeDescription()) + "&"
				+ "createUserId=" + encodeParam(appTypeBean.getCreateUserId()) + "&"
				+"createUserName=" + encodeParam(appTypeBean.getCreateUserName()) + "&"
				+ "Base64Logo=" + appTypeBean.getBase64Logo() + "&"
				+ "logoSuffix=" + appTypeBean.getLogoSuffix();
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = httpRequestUtil.post(url, param);
		// The JSON reply is mapped to PageBean with an Object payload; the caller reads the
		// outcome from it.
		PageBean<Object> pageBean =(PageBean<Object>) Util.readValue(result,PageBean.class, Object.class);
		 
		return pageBean;
	}
	
	@Override
	public PageBean updateAppType(AppTypeBean appTypeBean,HttpServletRequest request) throws Exception {
		String result = "";
		
		// An empty logo path, or one containing app_type_picture, is taken as an existing logo:
		// Base64Logo is sent empty and logoSuffix keeps whatever the bean already held.
		if(appTypeBean.getLogoPath()==null || appTypeBean.getLogoPath().length()<1 || appTypeBean.getLogoPath().indexOf("app_type_picture")>-1) {
			appTypeBean.setBase64Logo("");
		}else {
			// Same conversion as in addAppType, used only for a newly chosen image.
			String webRoot = request.getSession().getServletContext().getRealPath("/");
			//画像ファイルをbase64に変換する。
			String imgBase64 = BASE64DecoderUtil.image2String(resolveUnderRoot(webRoot, appTypeBean.getLogoPath()));
			//画像フォーマット、例えばjpg、png
			String logoSuffix = appTypeBean.getLogoPath().substring(appTypeBean.getLogoPath().lastIndexOf('.') + 1);
			
			appTypeBean.setBase64Logo(URLEncoder.encode(imgBase64, "utf-8"));
			appTypeBean.setLogoSuffix(logoSuffix);
		}
		
		
		String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = pamsUrl + "/appTypeServiceControl/updateAppType.do?type=json";
		// Same fields as addAppType plus appTypeId, appended unencoded to name the row to change.
		String param = "typeName=" + encodeParam(appTypeBean.getTypeName()) + "&"
				+ "typeSequence=" + encodeParam(appTypeBean.getTypeSequence()) + "&" 
				+ "typeDescription=" + encodeParam(appTypeBean.getTypeDescription()) + "&"
				+ "createUserId=" + encodeParam(appTypeBean.getCreateUserId()) + "&"
				+"createUserName=" + encodeParam(appTypeBean.getCreateUserName()) + "&"
				+ "Base64Logo=" + appTypeBean.getBase64Logo() + "&"
				+ "logoSuffix=" + appTypeBean.getLogoSuffix() + "&"
				+ "appTypeId=" + appTypeBean.getAppTypeId();
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = httpRequestUtil.post(url, param);
		PageBean<Object> pageBean =(PageBean<Object>) Util.readValue(result,PageBean.class, Object.class);
		 
		return pageBean;
	}

	@Override
	public PageBean deleteAppType(AppTypeBean appTypeBean) throws Exception {
		String result = "";
		String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = pamsUrl + "/appTypeServiceControl/deleteAppType.do?type=json";
		// Both values are appended raw; ifEnable carries the bean's typeStatus.
		String param = "appTypeId=" + appTypeBean.getAppTypeId() + "&" + "ifEnable=" + appTypeBean.getTypeStatus();
                HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
                // Decoded before parsing, unlike add and update, which parse the raw reply.
                result = URLDecoder.decode(httpRequestUtil.post(url, param),"utf-8");
		PageBean<Object> pageBean =(PageBean<Object>) Util.readValue(result,PageBean.class, Object.class);
		return pageBean;
	}

	@Override
	public AppTypeBean getAppType(AppTypeBean appTypeBean) throws Exception {
		String result = "";
		String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = pamsUrl + "/appTypeServiceControl/getAppTypeById.do?type=json";
		String param = "appTypeId=" + appTypeBean.getAppTypeId();
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		result = URLDecoder.decode(httpRequestUtil.post(url, param),"utf-8");
		// The reply's data object is mapped straight to AppTypeBean.
		PageBean<AppTypeBean> pageBean =(PageBean<AppTypeBean>) Util.readValue(result,PageBean.class, AppTypeBean.class);
		AppTypeBean getAppTypeBean = pageBean.getData(); 
		// Copying the stored logo path into logoPath lets an edit form send it back unchanged,
		// which updateAppType may then treat as an existing logo.
		getAppTypeBean.setLogoPath(getAppTypeBean.getTypeLogoFilePath()); 
		return getAppTypeBean;
	}

	/**
	 * String.valueOf turns null into "null" and numbers into their digits before UTF-8 URL
	 * encoding, e.g. "A B" becomes "A+B".
	 */
	private static String encodeParam(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "utf-8");
	}

	/**
	 * Joins root and relativePath by plain concatenation, resolves both to canonical form
	 * (removing .. and following symlinks) and throws IllegalArgumentException when the result is
	 * not under the root; e.g. root /web/ with ../etc/x.png resolves to /etc/x.png and is
	 * rejected.
	 */
	private static File resolveUnderRoot(String root, String relativePath) throws IOException {
		File base = new File(root).getCanonicalFile();
		File file = new File(root + relativePath).getCanonicalFile();
		// Path.startsWith compares whole name elements, so /web2/x is not counted as lying under
		// /web.
		if (!file.toPath().startsWith(base.toPath())) {
			throw new IllegalArgumentException("Invalid logo path: " + relativePath);
		}
		return file;
	}
}

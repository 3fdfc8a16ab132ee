/*
 * Serves the person-photo pages and JSON endpoints: a paged list, display of one stored image,
 * add, replace and delete of a record's two images (img and identifyImg), and a bulk import from
 * folders on the server. Most handlers hand the work to PersonImgService and write the outcome as
 * UTF-8 JSON, or return a view name. Add, update and delete report flag "0" for success and "1"
 * for failure. Import and Excel export share the session attribute "person_img_errors": the import
 * stores its failed items there, and the export reads them back. An export therefore shows only
 * the most recent import in the same session.
 */
package com.ralvalor.pams.bims.control;

import com.ralvalor.pams.bims.bean.PersonImgBean;
import com.ralvalor.pams.bims.bean.PersonImgImportResult;
import com.ralvalor.pams.bims.bean.PersonImgImportResultItem;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.bims.service.PersonImgService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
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
 * 人员头像
 */
@Controller
@Scope("session")
public class PersonImgController extends BaseControler{

    @Autowired
    private PersonImgService personImgService;
    @Autowired
    private ResourceBundleMessageSource message;
    /**
     * Supplies configuration values by code: the image server base URL for display and the
     * PERSON_IMG_DIR root that bounds the import folders.
     */
    @Autowired
    private SystemConfigService systemConfigService;

    private static final Logger logger = LoggerFactory.getLogger(PersonImgController.class);

    /**
     * 访问首页
     *
     * @param request
     * @param page
     * @param map
     * @return
     */
    @RequestMapping("/tdms/personImgController/index.do")
    public String index(HttpServletRequest request, PageParam page, ModelMap map) {
        // Fallback view if menu setup throws. rootDep is still put into the model in both cases.
        String sendUrl = "error/error";
        try {
            setMenuInfo(request, page.getMenuId(), page.getParentId());
            sendUrl = super.menuLinkPage;
        } catch (Exception e) {
            logger.error(MessageManager.getProMessage(message, "common.error.exception"), e);
            map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        map.put("rootDep", super.getRootId(request));
        return sendUrl;
    }

    /**
     * 查询头像列表
     */
    @RequestMapping("/tdms/personImgController/list.do")
    public void list(HttpServletResponse response, PersonImgBean personImgBean) {
        Map<String, Object> result = new HashMap<>();
        try {
            Page page = new Page();
            // The page number and page size come from the bean's page and rows fields.
            page.setPage(personImgBean.getPage());
            page.setRp(personImgBean.getRows());

            List<PersonImgBean> list = personImgService.list(personImgBean, page);
            // The total is read from the Page object after the service call, not taken from the
            // returned list.
            result.put("total", page.getTotal());
            result.put("pageNo", page.getPage());
            result.put("rows", list);
            result.put("flag", "0");
        } catch (Exception e) {
            result.put("flag", "1");
            result.put("message", "查询头像列表异常");
            logger.error("查询头像列表异常：{}", e.getMessage(), e);
        }
        // Written on both paths. After a failure, only flag and message are present, with no rows
        // or total.
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 显示图片
     *
     * @param id
     * @param type
     * @param request
     * @return
     */
    @RequestMapping("/tdms/personImgController/toImage.do")
    public String toImage(String id, String type, HttpServletRequest request) {
        // Stored image paths are relative, so each one is joined to this base URL with a "/". For
        // example, base U and a stored value "g/a.jpg" give "U/g/a.jpg".
        String url = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL");
        PersonImg personImg = personImgService.queryById(id);
        if (personImg != null) {
            // Only type "1" selects the img image. Any other value, including null, selects
            // identifyImg.
            if ("1".equals(type)) {
                request.setAttribute("img", url + "/" + personImg.getImg());
            } else {
                request.setAttribute("img", url + "/" + personImg.getIdentifyImg());
            }
        }
        // The same view is returned when no record matches, and then the "img" attribute is simply
        // not set.
        return "tdms/personImg/default/image";
    }

    /**
     * 新增或者编辑跳转页面
     *
     * @param map
     * @param id
     * @return
     */
    @RequestMapping("/tdms/personImgController/toEditOrAdd.do")
    public String toAddOrEdit(ModelMap map, String id) {

        // The literal "noID" marks a new record. Any other value, including null, is looked up as
        // an id and opens the edit view.
        if (!"noID".equals(id)) {
            PersonImgBean personImgBean = personImgService.getById(id);
            map.put("personImg", personImgBean);
            return "tdms/personImg/default/edit";
        }
        return "tdms/personImg/default/add";
    }


    /**
     * 新增人员头像
     *
     * @param personId
     * @param img
     * @param identifyImg
     * @param response
     */
    @RequestMapping("tdms/personImgController/add.do")
    public void add(String personId, @RequestParam(value = "img", required = false) MultipartFile img,
                    @RequestParam(value = "identifyImg", required = false) MultipartFile identifyImg, HttpServletResponse response) {
        Result result = new Result();
        try {
            // A blank personId is rejected before any file is looked at, and the early return
            // skips the shared write at the end.
            if (StringUtils.isBlank(personId)) {
                result.setFlag("1");
                result.setMessage("personId不能为空");
                Util.writeUtf8Text(response, Util.toJsonStr(result));
                return;
            }
            // With required = false, a missing part arrives as null. One image of the two is
            // enough to proceed.
            if (img == null && identifyImg == null) {
                result.setFlag("1");
                result.setMessage("请至少上传一张图片");
                Util.writeUtf8Text(response, Util.toJsonStr(result));
                return;
            }
            personImgService.add(personId, img, identifyImg);
            result.setMessage("保存成功");
            result.setFlag("0");
        } catch (Exception e) {
            logger.error("保存人员头像失败：{}", e.getMessage(), e);
            result.setFlag("1");
            // The exception text is sent to the client as the message.
            result.setMessage(e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 编辑人员头像
     *
     * @param id
     * @param img
     * @param identifyImg
     * @param response
     */
    @RequestMapping("tdms/personImgController/update.do")
    public void update(String id, @RequestParam(required = false) MultipartFile img,
                       @RequestParam(required = false) MultipartFile identifyImg, HttpServletResponse response) {
        Result result = new Result();
        try {

            // No checks here: the id and either file may be null and are passed to the service as
            // they are.
            personImgService.update(id, img, identifyImg);
            result.setMessage("更新成功");
            result.setFlag("0");
        } catch (Exception e) {
            logger.error("更新人员头像失败：{}", e.getMessage(), e);
            result.setFlag("1");
            result.setMessage(e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }


    /**
     * 删除人员头像
     *
     * @param id
     * @param response
     */
    @RequestMapping("tdms/personImgController/delete.do")
    public void delete(String id, HttpServletResponse response) {
        Result result = new Result();
        try {
            personImgService.delete(id);
            result.setMessage("删除成功");
            result.setFlag("0");
        } catch (Exception e) {
            logger.error("删除人员头像失败：{}", e.getMessage(), e);
            result.setFlag("1");
            // Unlike add and update, the client gets a fixed message instead of the exception
            // text.
            result.setMessage("删除人员头像失败");
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 批量导入
     *
     * @param imgPath
     * @param identifierPath
     * @param request
     * @param response
     */
    @RequestMapping("/tdms/personImgController/import.do")
    public void importPersonImg(String imgPath, String identifierPath, HttpServletRequest request, HttpServletResponse response) {
        // Empty arguments fall back to default folders, which must still lie under PERSON_IMG_DIR
        // to pass the check below.
        if (Strings.isEmpty(imgPath)) {
            imgPath = "/home/person_img/img";
        }
        if (Strings.isEmpty(identifierPath)) {
            identifierPath = "/home/person_img/identifier";
        }
        PersonImgImportResult result = null;
        try {
            // Earlier errors are cleared first, so an import that fails or has no errors leaves
            // nothing for the export to pick up.
            request.getSession().removeAttribute("person_img_errors");
            // 只导入头像导入目录（PERSON_IMG_DIR）下的文件夹
            Path root = new File(systemConfigService.getValueByCode("PERSON_IMG_DIR")).getCanonicalFile().toPath();
            // Canonical forms resolve "." and ".." segments before comparing. Path.startsWith
            // compares whole name elements. With root /data/pi, "/data/pi/img" passes, while
            // "/data/pi/../x" and "/data/pi2" both fail.
            if (!new File(imgPath).getCanonicalFile().toPath().startsWith(root)
                    || !new File(identifierPath).getCanonicalFile().toPath().startsWith(root)) {
                throw new IllegalArgumentException("导入目录须在" + root + "下");
            }
            // 执行导入
            result = personImgService.importImg(imgPath, identifierPath);
            // The session keeps the list only when it is non-empty.
            if (result.getErrors() != null && !result.getErrors().isEmpty()) {
                HttpSession session = request.getSession();
                session.setAttribute("person_img_errors", result.getErrors());
            }
            Util.writeUtf8JSON(response, Util.toJsonStr(result));
        } catch (Exception e) {
            // A new result is built because result is still null if the failure happened before
            // importImg returned. Code 0 together with errorMsg is what the client receives.
            result = new PersonImgImportResult();
            result.setCode(0);
            result.setErrorMsg(e.getMessage());
            Util.writeUtf8JSON(response, Util.toJsonStr(result));
            logger.error("导入失败：" + e.getMessage(), e);
        }
    }

    /**
     * 导出错误信息
     *
     * @param request
     * @param response
     */
    @RequestMapping("/tdms/personImgController/exportErrorsExcel.do")
    public void exportErrorInfo(HttpServletRequest request, HttpServletResponse response) {
        try {
            String fileTitle = "导入失败数据";
            String fileName = Util.toUtf8String("失败数据") + ".xls";
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
            List<PersonImgImportResultItem> errorInfoList = null;
            // The cast is unchecked. The only writer shown is the import handler, which stores
            // result.getErrors().
            Object o = request.getSession().getAttribute("person_img_errors");
            if (o == null) {
                errorInfoList = new ArrayList<>();
            } else {
                errorInfoList = (List<PersonImgImportResultItem>) o;
            }
            // mock empty data
            if (errorInfoList.size() <= 0) {
                PersonImgImportResultItem item = new PersonImgImportResultItem();
                item.setIdNo("XXXXXXX");
                item.setErrMsg("没有错误信息");
                item.setIdNo("XXXXXXX");
                item.setName("XXXXXXX");
                errorInfoList.add(item);
            }
            // Three column headings: ID number, name and error message.
            List<String> titleList = new ArrayList<String>();
            titleList.add("身份证号");
            titleList.add("姓名");
            titleList.add("错误信息");

            ExcelUtil.getExcelAsTitle(response.getOutputStream(), fileTitle, fileTitle,
                    errorInfoList, titleList);
        } catch (Exception e) {
            // Failures are only logged. Nothing else is written to the response here.
            logger.error("导出错误信息失败：" + e.getMessage(), e);
        }
    }

    /**
     * 进入批量导入页面
     *
     * @return
     */
    @RequestMapping("/tdms/personImgController/toAddBatch.do")
    public String toAddBatch() {
        return "tdms/personImg/default/batchAdd";
    }


}

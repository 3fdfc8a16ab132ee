/*
 * Stores each person's avatar and ID-card image locations and serves them for record sync, single
 * edits, bulk folder import and listing. Image bytes go to FastDFS through FastDfsUtils, and only
 * the returned storage path is kept in the PersonImg row. Each add, update and delete also
 * refreshes the owning Person's timestamp. The bulk import reads two folders and pairs files by
 * the identifier prefix of their names. It then looks up each person by identifier, uploads the
 * files and inserts or updates the row, collecting per-person failures into a
 * PersonImgImportResult.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.PersonImgBean;
import com.ralvalor.pams.bims.bean.PersonImgFinalBean;
import com.ralvalor.pams.bims.bean.PersonImgImportResult;
import com.ralvalor.pams.bims.bean.PersonImgImportResultItem;
import com.ralvalor.pams.bims.bean.SyncParam;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.dao.PersonImgDao;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.bims.service.PersonImgService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.FastDfsUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service bean whose injected DAOs and services are its only state, so one instance can
 * serve every call.
 */
@Service
public class PersonImgServiceImpl implements PersonImgService {
    @Autowired
    private PersonImgDao personImgDao;

    @Autowired
    private SystemConfigService systemConfigService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private FastDfsUtils fastDfsUtils;

    @Autowired
    private PersonDao personDao;

    private static final Logger logger = LoggerFactory.getLogger(PersonImgServiceImpl.class);

    /**
     * Returns one page of PersonImg rows matching the sync filter. The page size is capped by the
     * configured "syninfo_pagesize" value. Result code "0" means success and "1" means a bad page
     * size.
     */
    @Override
    public SynRst<PersonImg> syncPersonImg(SyncParam syncParam) {
        SynRst<PersonImg> synRst = new SynRst<PersonImg>();
        //检查每页最大数量是否超出
        String configPageSize = systemConfigService.getValueByCode("syninfo_pagesize");
        // Stays 0 when the configured value is missing or not a number, which later forces the
        // page-size error for any positive request.
        int pageSize = 0;
        try {
            pageSize = Integer.parseInt(configPageSize);
        } catch (NumberFormatException e) {
            logger.error(e.getMessage(), e);
        }
        //如果请求的大小大于配置的大小，取配置的大小
        if (syncParam.getPageSize() <= pageSize) {
            pageSize = syncParam.getPageSize();
        }
        if (pageSize < 1) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.pagesize"));
            logger.error("同步失败，每页数量配置有误");
            return synRst;
        }
        Page page = new Page();
        page.setPage(syncParam.getPageNo());
        page.setRp(pageSize);
        // The DAO fills the page's total count as a side effect, which is read on the next line as
        // the overall match count.
        List<PersonImg> personImgList = personImgDao.query(page, syncParam);
        synRst.setCount(page.getTotal());
        synRst.setList(personImgList);
        if (!CollectionUtils.isEmpty(personImgList)) {
            // The reported time is the updateTime of the last row in the order the query returned
            // them. It is left unset when the page is empty.
            synRst.setTime(personImgList.get(personImgList.size() - 1).getUpdateTime());
        }
        synRst.setResult("0", "同步成功");
        return synRst;
    }

    /**
     * Creates the image row for a person and refuses if one already exists, so each person has at
     * most one row. Either file may be null, leaving that field unset. The uploads happen before
     * the inserts, inside one transaction.
     */
    @Override
    @Transactional
    public void add(String personId, MultipartFile img, MultipartFile identifyImg) throws Exception{
        PersonImg personImg = personImgDao.queryByPersonId(personId);
        if(personImg != null){
            throw new RuntimeException("新增失败，该人员已有头像信息");
        }
        personImg = new PersonImg();
        personImg.setPersonId(personId);
        if(img!=null) {
            personImg.setImg(fastDfsUtils.uploadToFASTDFS(img.getBytes(), img.getOriginalFilename()));
        }
        if(identifyImg!=null){
            personImg.setIdentifyImg(fastDfsUtils.uploadToFASTDFS(identifyImg.getBytes(),identifyImg.getOriginalFilename()));
        }
        personImg.setUpdateTime(System.currentTimeMillis());
        personImg.setCreateTime(System.currentTimeMillis());
        //人员时间戳更新
        Person person = personDao.queryPersonById(personId);
        if(person != null){
            person.setTimestamp(System.currentTimeMillis());
        }
        personDao.updatePerson(person);
        personImgDao.add(personImg);
    }

    /**
     * Replaces only the images that are supplied; a null file keeps the stored path. The row must
     * already exist, or a RuntimeException rolls the transaction back.
     */
    @Override
    @Transactional
    public void update(String id, MultipartFile img, MultipartFile identifyImg) throws Exception{
        PersonImg personImg = queryById(id);
        if(personImg == null){
            throw new RuntimeException("id不存在");
        }
        if(img!=null) {
            personImg.setImg(fastDfsUtils.uploadToFASTDFS(img.getBytes(), img.getOriginalFilename()));
        }
        if(identifyImg!=null){
            personImg.setIdentifyImg(fastDfsUtils.uploadToFASTDFS(identifyImg.getBytes(),identifyImg.getOriginalFilename()));
        }
        personImg.setUpdateTime(System.currentTimeMillis());
        //人员时间戳更新
        Person person = personDao.queryPersonById(personImg.getPersonId());
        if(person != null){
            person.setTimestamp(System.currentTimeMillis());
            personDao.updatePerson(person);
        }
        personImgDao.update(personImg);
    }

    /**
     * Soft delete: the row stays but gets state 0 and both image paths cleared. A missing id
     * throws a RuntimeException.
     */
    @Override
    @Transactional
    public void delete(String id) {
        PersonImg personImg = queryById(id);
        if(personImg == null){
            throw new RuntimeException("删除失败，id不存在");
        }
        // The update time is bumped so the cleared row carries a fresh modification time.
        personImg.setUpdateTime(System.currentTimeMillis());
        //头像信息置空
        personImg.setState(0);
        personImg.setIdentifyImg(null);
        personImg.setImg(null);
        //人员时间戳更新
        Person person = personDao.queryPersonById(personImg.getPersonId());
        personImgDao.update(personImg);
        if(person != null){
            person.setTimestamp(System.currentTimeMillis());
            personDao.updatePerson(person);
        }
    }

    @Override
    public PersonImg queryById(String id) {
        return personImgDao.queryById(id);
    }

    /**
     * Same lookup as queryById, but converted to the display bean with full image URLs and person
     * details.
     */
    @Override
    public PersonImgBean getById(String id) {
        PersonImg personImg = queryById(id);
        PersonImgBean bean = transferToBean(personImg);
        return bean;
    }

    /**
     * Wraps any failure in a RuntimeException, which makes Spring roll back the transaction.
     * Expected problems such as missing folders or per-person upload errors are reported in the
     * result instead.
     */
    @Override
    @Transactional
    public PersonImgImportResult importImg(String imgPath, String identifierPath) {
        try {
            return doImportImg(imgPath, identifierPath);
        } catch (Exception e) {
            throw new RuntimeException("导入失败", e);
        }
    }

    /**
     * Code 0 marks a missing folder. Later codes come from doPersist: 1 for no errors, 2 when some
     * persons failed.
     */
    private PersonImgImportResult doImportImg(String imgDirect, String identifyImgDirect) {
        PersonImgImportResult result = new PersonImgImportResult();
        File imgFileParent = new File(imgDirect);
        if (!imgFileParent.exists() || !imgFileParent.isDirectory()) {
            result.setCode(0);
            result.setErrorMsg("头像图片父文件夹不存在");
            return result;
        }
        File identifyImgParent = new File(identifyImgDirect);
        if (!identifyImgParent.exists() || !identifyImgParent.isDirectory()) {
            result.setCode(0);
            result.setErrorMsg("身份证片父文件夹不存在");
            return result;
        }
        // Accepts a file only when everything after the first dot is one of the listed
        // JPG/JPEG/PNG spellings. "a_b.jpg" passes, while "a_b.old.jpg" (suffix "old.jpg") and
        // "a_b.Jpg" do not.
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String sufix = pathname.getName().substring(pathname.getName().indexOf(".") + 1);
                return Arrays.asList("jpg,jpeg,JPEG,JPG,png,PNG".split(",")).contains(sufix);
            }
        };
        // listFiles returns null when the path cannot be listed, which is handled below.
        File[] imgs = imgFileParent.listFiles(fileFilter);
        File[] identifyImgs = identifyImgParent.listFiles(fileFilter);
        // An empty or unreadable folder is not fatal. The message is set and pairing continues
        // with an empty array. If both folders are empty, the ID-card message overwrites the
        // avatar one.
        if (imgs == null || imgs.length == 0) {
            result.setImgTotal(0);
            result.setErrorMsg("没有头像文件");
            imgs = new File[]{};
        } else {
            result.setImgTotal(imgs.length);
        }

        if (identifyImgs == null || identifyImgs.length == 0) {
            result.setIdentifyImgTotal(0);
            result.setErrorMsg("没有身份证文件");
            identifyImgs = new File[]{};
        } else {
            result.setIdentifyImgTotal(identifyImgs.length);
        }

        pairsPersonImg(imgs, identifyImgs, result);
        return result;
    }

    /**
     * 将头像文件和身份证文件成对，如果有丢失的，则返回相应的错误信息
     *
     * @param imgs          头像文件
     * @param identifyImgs  身份证文件
     * @param result        结果消息
     */
    private void pairsPersonImg(File[] imgs, File[] identifyImgs, PersonImgImportResult result) {
        // First pass: one entry per parseable avatar file, keyed by its upper-cased identifier.
        // Files whose names fail parsing are silently skipped.
        List<PersonImgFinalBean> imgList = new ArrayList<PersonImgFinalBean>();
        for (File img : imgs) {
            FileNameItem item = fileNameHandler(img.getName());
            if(item!=null){
                PersonImgFinalBean imgBean = new PersonImgFinalBean();
                imgBean.setIdentifier(item.getIdentifyNo());
                imgBean.setImgPath(img.getPath());
                imgList.add(imgBean);
            }
        }

        List<PersonImgFinalBean> finalList = new ArrayList<PersonImgFinalBean>();
        int successImgPairs=0;
        // Second pass: each ID-card file claims and removes its matching avatar entry. Unmatched
        // ID cards become entries flagged as missing the avatar.
        for (File ide : identifyImgs) {
            FileNameItem item = fileNameHandler(ide.getName());
            if(item==null){
                continue;
            }
            String identifier = item.getIdentifyNo();
            // Because a match is removed, two ID-card files with the same identifier pair only the
            // first. The second is reported as missing its avatar.
            PersonImgFinalBean bean = getExists(imgList, identifier);
            PersonImgFinalBean finalBean = new PersonImgFinalBean();
            if (bean == null) {
                finalBean.setIdentifier(identifier);
                finalBean.setIdentifyImgPath(ide.getPath());
                finalBean.setErrorMsg("头像图片信息不存在");
            } else {
                finalBean.setIdentifier(identifier);
                finalBean.setImgPath(bean.getImgPath());
                finalBean.setIdentifyImgPath(ide.getPath());
                successImgPairs++;
            }
            finalList.add(finalBean);
        }
        //遍历剩下的没有身份证文件的图片人员
        Iterator<PersonImgFinalBean> it = imgList.iterator();
        // Whatever avatar entries were not claimed are avatar-only persons, flagged as missing the
        // ID card. This includes a second avatar file sharing an identifier.
        while(it.hasNext()){
            PersonImgFinalBean b = it.next();
            PersonImgFinalBean finalBean = new PersonImgFinalBean();
            finalBean.setIdentifier(b.getIdentifier());
            finalBean.setImgPath(b.getImgPath());
            finalBean.setErrorMsg("身份证图片信息不存在");
            finalList.add(finalBean);
        }

        // Example: avatars for A, B and C with ID cards for B and D give four persons: B paired, D
        // without avatar, A and C without ID card. That is one successful pair.
        int personCount = finalList.size();
        result.setPersonCount(personCount);
        result.setSuccessImgPairs(successImgPairs);
        doPersist(finalList, result);

    }

    /**
     * 根据用户标识返回集合中的对象，并将其从集合中移除
     */
    private PersonImgFinalBean getExists(List<PersonImgFinalBean> list, String identifier) {
        // Removes the first entry whose identifier equals the given one and returns it. This
        // removal is what leaves only unmatched avatars in the list afterwards.
        if (list == null || list.isEmpty() || Strings.isEmpty(identifier)) {
            return null;
        }
        Iterator<PersonImgFinalBean> it = list.iterator();
        while (it.hasNext()) {
            PersonImgFinalBean b = it.next();
            if (identifier.equals(b.getIdentifier())) {
                it.remove();
                return b;
            }
        }
        return null;
    }

    /**
     * Parses names of the form identifier_name.ext. The part before the first underscore,
     * upper-cased, is the identifier; the part between the underscore and its first dot is the
     * name. "ab12_Li.png" gives "AB12" and "Li". A name with no underscore yields null.
     */
    private FileNameItem fileNameHandler(String fileName) {
        if (Strings.isEmpty(fileName)) {
            return null;
        }
        String[] parts = fileName.split("_");
        if (parts.length < 2) {
            return null;
        }
        String identifier = parts[0].toUpperCase();
        String name = parts[1].substring(0, parts[1].indexOf("."));
        return new FileNameItem(identifier, name);
    }


    /**
     * Saves each paired or unpaired entry: finds the person, uploads whichever files exist, then
     * updates the existing row or inserts a new one. Each person's failures are collected without
     * stopping the loop.
     */
    private void doPersist(List<PersonImgFinalBean> finalList, PersonImgImportResult result) {
        if (finalList == null || finalList.isEmpty()) {
            return;
        }
        List<PersonImgImportResultItem> errorList = new ArrayList<PersonImgImportResultItem>();
        int successCount = 0;
        for (PersonImgFinalBean imgBean : finalList) {
            boolean flag = false;//是否添加到错误列表
            PersonImgImportResultItem item = new PersonImgImportResultItem();

            String identifier = imgBean.getIdentifier();
            // Identifiers with no matching person are recorded as errors and skipped entirely: no
            // upload and no timestamp change.
            Person person = userManageService.getUserByIdentifer(identifier);
            if (person == null) {
                item.setErrMsg("人员不存在");
                item.setIdNo(identifier);
                errorList.add(item);
                continue;
            }
            item.setIdNo(identifier);
            item.setPersonId(person.getId());
            item.setName(person.getName());
            // An unpaired entry is still saved with its one image and counted in successCount. It
            // is also added to the error list through flag, so it can appear as both a success and
            // an error.
            if(Strings.isNotEmpty(imgBean.getErrorMsg())){
                item.setErrMsg(imgBean.getErrorMsg());
                flag = true;
            }
            // An existing row means update in place; otherwise a new row is built in the else
            // branch.
            PersonImg personImgAlready = personImgDao.queryByPersonId(person.getId());
            if (personImgAlready != null) {//更新操作
                personImgAlready.setUpdateTime(System.currentTimeMillis());
                if (Strings.isNotEmpty(imgBean.getImgPath())) {
                    byte[] imgData;
                    try {
                        imgData = InputStream2ByteArray(imgBean.getImgPath());
                        // The stored file name is rebuilt as identifier plus "_img" plus the
                        // original extension taken from the last dot. "x/AB12_Li.png" uploads as
                        // "AB12_img.png".
                        String suffix = imgBean.getImgPath().substring(imgBean.getImgPath().lastIndexOf("."));
                        personImgAlready.setImg(fastDfsUtils.uploadToFASTDFS(imgData, imgBean.getIdentifier() + "_img" + suffix));
                    } catch (Exception e) {
                        if (e instanceof FileNotFoundException) {
                            item.setErrMsg("头像图片文件在系统中未找到 " + item.getErrMsg());
                        } else {
                            item.setErrMsg("头像图片文件上传fastdfs失败 " + item.getErrMsg());
                        }
                        errorList.add(item);
                        continue;
                    }
                }

                if (Strings.isNotEmpty(imgBean.getIdentifyImgPath())) {
                    byte[] identifierData;
                    try {
                        identifierData = InputStream2ByteArray(imgBean.getIdentifyImgPath());
                        String suffix = imgBean.getIdentifyImgPath().substring(imgBean.getIdentifyImgPath().lastIndexOf("."));
                        personImgAlready.setIdentifyImg(fastDfsUtils.uploadToFASTDFS(identifierData, imgBean.getIdentifier() + "_identifier" + suffix));
                    } catch (Exception e) {
                        if (e instanceof FileNotFoundException) {
                            item.setErrMsg("身份证图片文件在系统中未找到 " + item.getErrMsg());
                        } else {
                            item.setErrMsg("身份证图片文件上传fastdfs失败 " + item.getErrMsg());
                        }
                        errorList.add(item);
                        continue;
                    }
                }

                // A DAO failure is caught here so the loop can go on. The entry is marked through
                // flag instead of being skipped, so the timestamp update below still runs.
                try {
                    personImgDao.update(personImgAlready);
                    successCount++;
                } catch (Exception e) {
                    flag = true;
                    item.setErrMsg("保存数据失败 " + item.getErrMsg());
                }

            } else {
                // The insert path repeats the upload steps of the update path. An upload failure
                // skips the person before any row is written.
                PersonImg personImg = new PersonImg();
                personImg.setCreateTime(System.currentTimeMillis());

                personImg.setPersonId(person.getId());
                if (Strings.isNotEmpty(imgBean.getImgPath())) {
                    byte[] imgData;
                    try {
                        imgData = InputStream2ByteArray(imgBean.getImgPath());
                        String suffix = imgBean.getImgPath().substring(imgBean.getImgPath().lastIndexOf("."));
                        personImg.setImg(fastDfsUtils.uploadToFASTDFS(imgData, imgBean.getIdentifier() + "_img" + suffix));
                    } catch (Exception e) {
                        if (e instanceof FileNotFoundException) {
                            item.setErrMsg("头像图片文件在系统中未找到 " + item.getErrMsg());
                        } else {
                            item.setErrMsg("头像图片文件上传fastdfs失败 " + item.getErrMsg());
                        }
                        errorList.add(item);
                        continue;
                    }
                }

                if (Strings.isNotEmpty(imgBean.getIdentifyImgPath())) {
                    byte[] identifierData;
                    try {
                        identifierData = InputStream2ByteArray(imgBean.getIdentifyImgPath());
                        String suffix = imgBean.getIdentifyImgPath().substring(imgBean.getIdentifyImgPath().lastIndexOf("."));
                        personImg.setIdentifyImg(fastDfsUtils.uploadToFASTDFS(identifierData, imgBean.getIdentifier() + "_identifier" + suffix));
                    } catch (Exception e) {
                        if (e instanceof FileNotFoundException) {
                            item.setErrMsg("身份证图片文件在系统中未找到 " + item.getErrMsg());
                        } else {
                            item.setErrMsg("身份证图片文件上传fastdfs失败 " + item.getErrMsg());
                        }
                        errorList.add(item);
                        continue;
                    }
                }

                try {
                    personImg.setUpdateTime(System.currentTimeMillis());
                    personImgDao.add(personImg);
                    successCount++;
                } catch (Exception e) {
                    flag = true;
                    item.setErrMsg("保存数据失败 " + item.getErrMsg());
                }

            }

            // Entries reach the error list either here (flag set) or directly at an upload failure
            // before its continue, never both, since continue skips this point.
            if(flag){
                errorList.add(item);
            }
            //人员时间戳更新
            try {
                // Runs for every person that reached this point, even when saving failed. A
                // failure here is only logged and does not affect the counts or the result code.
                person.setTimestamp(System.currentTimeMillis());
                userManageService.updateUser(person);
            } catch (Exception e) {
                logger.error("导入人员头像，更新人员时间戳失败", e);
            }
        }
        result.setSuccessCount(successCount);
        result.setErrors(errorList);
        // This code is set only when the list was non-empty. For an empty list, the early return
        // leaves code, successCount and errors untouched.
        if(errorList.isEmpty()){
            result.setCode(1);
        }else{
            result.setCode(2);
        }
    }

    /**
     * Reads a whole file into memory. A missing path raises FileNotFoundException, which the
     * callers report as "file not found" rather than as an upload failure.
     */
    private byte[] InputStream2ByteArray(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        byte[] data = toByteArray(in);
        in.close();
        return data;
    }

    /**
     * Copies in 4 KB chunks until read returns -1, so files of any size are read fully into the
     * byte array.
     */
    private byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }


    /**
     * Holds the two parts parsed from an import file name. Only the identifier is used for
     * pairing.
     */
    private class FileNameItem {
        private String identifyNo;
        private String name;

        FileNameItem(String identifyNo, String name) {
            this.identifyNo = identifyNo;
            this.name = name;
        }

        public String getIdentifyNo() {
            return identifyNo;
        }

        public void setIdentifyNo(String identifyNo) {
            this.identifyNo = identifyNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Maps each DAO row through transferToBean, which does two lookups per row (the server URL and
     * the person).
     */
    @Override
    public List<PersonImgBean> list(PersonImgBean personImgBean, Page page) {
        List<PersonImg> list = personImgDao.list(personImgBean, page);
        List<PersonImgBean> beans = new ArrayList<PersonImgBean>();
        for(PersonImg personImg : list){
            PersonImgBean bean = transferToBean(personImg);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Builds the display bean. Stored paths become full URLs by prefixing the
     * "FAST_DFS_SERVER_URL" setting and a slash. If the person is not found, the bean keeps the
     * raw copied fields and gets no person details.
     */
    private PersonImgBean transferToBean(PersonImg personImg) {
        String url = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL");
        PersonImgBean personImgBean = new PersonImgBean();
        BeanUtils.copyProperties(personImg,personImgBean);
        Person person = userManageService.getPersonByPersonId(personImg.getPersonId());
        if(person!=null){
            // Blank paths are left as copied, so a cleared image never turns into a bare server
            // URL.
            if(StringUtils.isNotBlank(personImg.getImg())){
                personImgBean.setImg(url+"/"+personImg.getImg());
            }
            if(StringUtils.isNotBlank(personImg.getIdentifyImg())){
                personImgBean.setIdentifyImg(url+"/"+personImg.getIdentifyImg());
            }
            personImgBean.setDepId(person.getDepId());
            personImgBean.setDepName(person.getDepartment().getName());
            personImgBean.setCode(person.getCode());
            personImgBean.setName(person.getName());
            personImgBean.setIdentifier(person.getIdentifier());
        }
        return personImgBean;
    }
}

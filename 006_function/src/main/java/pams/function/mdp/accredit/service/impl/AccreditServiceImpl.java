/*
 * Implements accreditation by sending each call as an HTTP POST to a remote server whose base
 * address is read from system configuration under UAS_SERVER_URL. Query parameters are built by
 * concatenation through encodeParam, and the response body is URL-decoded as UTF-8. Depending on
 * the method, that body is returned as is, mapped into Person objects, or reduced to a
 * comma-joined permission string. No state is kept between calls.
 */
package pams.function.mdp.accredit.service.impl;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.accredit.bean.AppUseArea;
import pams.function.mdp.accredit.bean.AppUseAreaAccredit;
import pams.function.mdp.accredit.bean.AppUserAreaBean;
import pams.function.mdp.accredit.bean.PersonLimitsBean;
import pams.function.mdp.accredit.dao.AccreditDao;
import pams.function.mdp.accredit.service.AccreditService;

/**
 * Registered as the AccreditService bean; each method builds a fresh HttpRequestUtil, so no
 * connection object is shared between calls.
 */
@Service
public class AccreditServiceImpl implements AccreditService {

    @Autowired
    private AccreditDao accreditDao;

    /**
     * 常量码表接口
     */
    @Autowired
    private CommonCodePbService commonCodePbService;
    /**
     * 系统configService
     */
    @Autowired
    private SystemConfigService systemConfigService;
    /**
     * 初始化应用树
     * */
    @Override
    public String getAppTreeChildJson() throws Exception {
        String result = null;
        String param = "";
        // The base address is looked up on every call, so a configuration change takes effect on
        // the next request; the path is appended with its own leading slash.
        String pamsUrl = systemConfigService
                .getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/app/appcontroller/queryAppTree.do";
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // The whole response is URL-decoded as UTF-8, so a '+' in the body becomes a space and
        // percent sequences are expanded before the JSON is returned.
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        return result;
    }

    /**
     * 获取应用使用范围
     * */
    @Override
    public List<Person> getUseApp(String appId) throws Exception {
        String result = null;
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/empower/empowercontroller/queryAppEmpower.do";
        // The appId is form-encoded; a null appId is sent as the text null because encodeParam
        // uses String.valueOf.
        String param = "appId="+encodeParam(appId);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        List<AppUseArea> list = new ArrayList<AppUseArea>();
        List<Person> personList = new ArrayList<Person>();
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        AppUserAreaBean appUserAreaBean= (AppUserAreaBean) Util.readValue(result,AppUserAreaBean.class);
        // If parsing yields null or the area list is empty, the empty personList is returned
        // rather than null.
        if(appUserAreaBean!=null&&appUserAreaBean.getAppUseArea().size()>0){
            list = appUserAreaBean.getAppUseArea();
            for (AppUseArea appUseArea : list) {
                Person person = new Person();
                person.setId(appUseArea.getId());
                person.setCode(appUseArea.getCode());
                person.setName(appUseArea.getName());
                // The area's type is carried in the Person's flag field, so callers read the entry
                // kind from getFlag.
                person.setFlag(appUseArea.getType());
                personList.add(person);
            }
        }
        return personList;
    }

    /**
     * @Description 获取临时应用使用范围
     */
    @Override
    public List<Person> getUseAppTmp(String appId) throws Exception {
        // Follows the same flow as getUseApp and differs only in calling the queryAppEmpowerTmp
        // endpoint; the reply is parsed and mapped to Person identically.
        String result = null;
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/empower/empowercontroller/queryAppEmpowerTmp.do";
        String param = "appId="+encodeParam(appId);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        List<AppUseArea> list = new ArrayList<AppUseArea>();
        List<Person> personList = new ArrayList<Person>();
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        AppUserAreaBean appUserAreaBean= (AppUserAreaBean) Util.readValue(result,AppUserAreaBean.class);
        if(appUserAreaBean!=null&&appUserAreaBean.getAppUseArea().size()>0){
            list = appUserAreaBean.getAppUseArea();
            for (AppUseArea appUseArea : list) {
                Person person = new Person();
                person.setId(appUseArea.getId());
                person.setCode(appUseArea.getCode());
                person.setName(appUseArea.getName());
                person.setFlag(appUseArea.getType());
                personList.add(person);
            }
        }
        return personList;
    }

    /**
     * 保存应用使用范围
     * */
    @Override
    public String addUseApp(AppUseAreaAccredit appUseAreaAccredit) throws Exception {
        String result = null;
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/empower/empowercontroller/saveAppEmpower.do";
        // "1" marks a temporary accreditation
        if("1".equals(appUseAreaAccredit.getIsTmp())) {
            url = pamsUrl+"/empower/empowercontroller/saveAppEmpowerTmp.do";
        }
        // appId, personId and type are encoded, but getAccreditParam is appended raw with no
        // separator, so that value must supply its own leading '&' and escaping; for example appId
        // A1, personId P1, type 2 and extra &x=1 give appId=A1&personId=P1&type=2&x=1.
        String param = "appId="+encodeParam(appUseAreaAccredit.getAppId())
                +"&personId="+encodeParam(appUseAreaAccredit.getPersonId())
                +"&type="+encodeParam(appUseAreaAccredit.getType())
                +appUseAreaAccredit.getAccreditParam();
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // Returns the decoded server reply unparsed, so success or failure is interpreted by the
        // caller.
        result = URLDecoder.decode(httpRequestUtil.post(url,param),"utf-8");
        return result;
    }

    /***
     * 查询应用列表
     * */
    @Override
    public String queryAppList(String type, String rows, String page,String code,String name,String id) throws Exception {
        String result = null;
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/app/appcontroller/queryAppList.do";
        // All six filters are always sent; a null filter becomes the literal value null rather
        // than being omitted, and page and rows are passed through without any numeric check.
        String param = "type="+encodeParam(type)+"&rows="+encodeParam(rows)+"&page="+encodeParam(page)
                +"&code="+encodeParam(code)+"&name="+encodeParam(name)+"&id="+encodeParam(id);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        return result;
    }

    /**
     * @Description 查询无授权权限
     */
    @Override
    public String getPersonUnEditLimits(String personId) throws Exception {
        String result = null;
        String resultStr = "";
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/empower/empowercontroller/getPersonUnEditLimits.do";
        String param = "id="+encodeParam(personId);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        result = URLDecoder.decode(httpRequestUtil.post(url,param),"utf-8");
        PersonLimitsBean personLimitsBean = (PersonLimitsBean) Util.readValue(result,PersonLimitsBean.class);
        String[] Limits = personLimitsBean.getLimits();
        // Appends each limit followed by a comma, which leaves a trailing comma: limits
        // ["A01","B02"] give "A01,B02," and an empty array gives "".
        for (int i = 0;i < Limits.length;i ++){
            resultStr += Limits[i];
            resultStr += ",";
        }
        return resultStr;
    }

    /**
     * @Description 查询已授权权限
     */
    @Override
    public String getPersonLimits(String personId) throws Exception {
        String result = null;
        String resultStr = "";
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl+"/empower/empowercontroller/getPersonLimits.do";
        String param = "id="+encodeParam(personId);
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        result = URLDecoder.decode(httpRequestUtil.post(url,param),"utf-8");
        // Uses the same parsing and joining as getPersonUnEditLimits, against the getPersonLimits
        // endpoint; a reply with limits ["A01"] yields "A01,".
        PersonLimitsBean personLimitsBean = (PersonLimitsBean) Util.readValue(result,PersonLimitsBean.class);
        String[] Limits = personLimitsBean.getLimits();
        for (int i = 0;i < Limits.length;i ++){
            resultStr += Limits[i];
            resultStr += ",";
        }
        return resultStr;
    }

    /**
     * Form-encodes any value as UTF-8 after String.valueOf, so null becomes null and "a b&c"
     * becomes "a+b%26c"; the checked exception is declared because URLEncoder.encode requires it.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "utf-8");
    }
}

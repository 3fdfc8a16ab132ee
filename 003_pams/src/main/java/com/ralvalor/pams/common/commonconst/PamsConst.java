/*
 * Gathers the application's fixed values in one place: font names and root node ids, date
 * patterns, operation-log codes, session and request keys, SQL fragments, page and service paths,
 * state codes for cards, devices, people and reports, and the key names under which configurable
 * settings are stored. The fields sit inside one interface with no methods, so the language makes
 * each of them public, static and final, and nothing here holds mutable state. Most values are
 * strings, including numeric codes such as "0" and "1", so comparisons with incoming text must use
 * equals and match case exactly. String and primitive fields are compile-time constants that the
 * compiler copies into each class that reads them, so a changed value only takes effect in classes
 * that are recompiled.
 */
package com.ralvalor.pams.common.commonconst;

import java.util.Locale;

/**
 * Implementing this interface brings every name into scope without qualification, while writing
 * PamsConst.NAME reaches the same field without implementing anything. Several groups below reuse
 * the same short codes ("0", "1", "2") with different meanings, so a code's meaning comes from the
 * constant it is compared against rather than from the digit itself.
 */
public interface PamsConst {

    //黑体
    String FONT_TYPE_HT = "黑体";

    //宋体
    String FONT_TYPE_ST = "宋体";

    /**
     * 默认跟节点id
     */
    String ROOT_DEP_ID = "8888888888";

    /**
     * 部署图根节点
     */
    String SYS_ROOT_DEP_ID = "9999999999";

    /**
     * 系统编码
     */
    String SYSTEM_CODE = "PAMS";

    String CONTEXT_PATH = "path";

    /**
     * Locale.CHINA is the JDK constant for language zh with country CN. Unlike the String and int
     * fields, a Locale reference is not a compile-time constant, so readers fetch it from this
     * interface at run time instead of receiving a copied value.
     */
    Locale LOCALE = Locale.CHINA;

    /**
     * Pattern letters as read by SimpleDateFormat and DateTimeFormatter: yyyy is the year, MM the
     * month and dd the day, each zero-padded, so four-digit years give eight digits and such
     * strings sort in date order when compared as text. Lower-case mm would mean minutes, not
     * months.
     */
    String DATE_FORMAT_YYYYMMDD = "yyyyMMdd";

    /**
     * HH is the 24-hour field running 0 to 23; hh would give 1 to 12 and print morning and
     * afternoon times alike. The result is fourteen digits: the eight of the pattern above
     * followed by six time digits shaped like MIN_TIME_LOG and MAX_TIME_LOG.
     */
    String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

    /**
     * Nineteen characters with separators; the ten-character yyyy-MM-dd pattern below is its
     * leading part. Appending MIN_TIME or MAX_TIME, which begin with a space, to text in that
     * shorter form yields a string of exactly this shape.
     */
    String DATE_FORMAT_YYYYMMDDHHMMSS_1 = "yyyy-MM-dd HH:mm:ss";

    String DATE_FORMAT_YYYYMMDD_1 = "yyyy-MM-dd";

    /**
     * 版权信息
     */
    String COMMON_COPYRIGHT_INFO = "copyrightInfo";

    /**
     * 系统名称
     */
    String COMMON_SYSTEM_NAME = "systemName";

    /**
     * 首页是否显示统计图
     */
    String COMMON_SYSTEM_INDEX_SHOW_CHART = "showChart";

    /**
     * 登录logo
     */
    String COMMON_LOGIN_LOGO="login-logo";

    /**
     * These two extensions carry their leading dot, as do STR_XLS, STR_XLSX, the PICTURE_TYPE_*
     * fields and CERT_EXTENSIONNAME, so they can be appended to a base name or passed to endsWith
     * directly. STR_ZIP and the JASPER_FILE_SUBFFIX_* values have no dot, so moving between the
     * two groups means adding or removing one (POINT holds it).
     */
    String STR_JPG=".jpg";
    String STR_PNG=".png";
    /**
     * The four-letter word null, not a null reference. String.valueOf on a null Object and string
     * concatenation with a null both produce exactly this text, which is the text this constant
     * equals.
     */
    String STR_NULL="null";


    /**
     * 操作类型：0.登录、1.查询、2.新增、3.修改、4.删除
     */
    int LOGMS_LOGIN = 0;
    /**
     * The five operation codes run 0 to 4 without gaps and, unlike most codes here, are ints, so
     * they compare with == and can index an array, but they cannot stand where a string code such
     * as RTN_CODE_0 is expected without conversion.
     */
    int LOGMS_SEARCH = 1;
    int LOGMS_ADD = 2;
    int LOGMS_UPDATE = 3;
    int LOGMS_DELETE = 4;

    //文件路径默认分隔符
    String STR_FILE_PATH = "\\";

    /**
     * Java charset names are case-insensitive, so this lower-case spelling resolves to the same
     * charset as UTF-8 in Charset.forName or String.getBytes(String).
     */
    String STR_UTF8 = "utf-8";

    String STR_0 = "0";

    String STR__ = "_";

    String STR_COLON = ":";

    String STR_LOGIN = "LOGIN";

    /**
     * Boolean.parseBoolean ignores case and returns true only for the text true, so parsing
     * STR_TRUE gives BOOLEAN_TRUE, while parsing STR_FALSE, any other text, or null gives
     * BOOLEAN_FALSE. IS_SSO_TRUE and IS_SSO_FALSE further down hold the same two texts.
     */
    String STR_TRUE = "true";

    String STR_FALSE = "false";

    boolean BOOLEAN_TRUE = true;

    boolean BOOLEAN_FALSE = false;

    String STR_SSO = "SSO";

    /**
     * Same single character as CONDITION_SPLIT_1, so the two fields are equal strings.
     */
    String STR_J = "#";

    String COMMA = ",";

    String EMP = "";

    /**
     * Hyphen; STR__ above is the underscore and STR_COLON the colon. None of these three is a
     * regular-expression metacharacter outside a character class, so String.split takes each of
     * them literally.
     */
    String STR_ = "-";

    /**
     * Unlike the separators above, ? is a regular-expression quantifier: String.split or
     * replaceAll given this constant throws PatternSyntaxException unless it is quoted, for
     * example with Pattern.quote, while replace and indexOf treat it literally.
     */
    String QUESTION_MARK = "?";

    String IS_SSO_TRUE = "true";

    String IS_SSO_FALSE = "false";

    /**
     * Starts with a space so that a yyyy-MM-dd date followed by this text reads as the first
     * second of that day in DATE_FORMAT_YYYYMMDDHHMMSS_1 form. MAX_TIME gives 23:59:59, so the
     * pair bounds a whole day at one-second precision; a time with a fraction of a second past
     * 23:59:59 compares greater than that upper bound.
     */
    String MIN_TIME = " 00:00:00";

    String MAX_TIME = " 23:59:59";

    /**
     * Compact six-digit counterparts of MIN_TIME and MAX_TIME with no space or colons: an
     * eight-digit yyyyMMdd date followed by one of them gives a fourteen-digit value in
     * DATE_FORMAT_YYYYMMDDHHMMSS form, ending 000000 for the day's first second and 235959 for its
     * last.
     */
    String MIN_TIME_LOG = "000000";

    String MAX_TIME_LOG = "235959";

    /**
     * Each SQL fragment is padded with spaces on both sides, so joining conditions never fuses
     * words: "a=1" + SQL_AND + "b=2" gives "a=1 AND b=2". The brackets are padded the same way, so
     * SQL_IN + SQL_LEFT_BRACKET + "'x','y'" + SQL_RIGHT_BRACKET gives " IN  ( 'x','y' ) ", and SQL
     * ignores the doubled space. The fragments carry no values; whatever is joined between them
     * becomes raw SQL text.
     */
    String SQL_AND = " AND ";

    String SQL_OR = " OR ";

    String SQL_IN = " IN ";

    String SQL_LEFT_BRACKET = " ( ";

    String SQL_RIGHT_BRACKET = " ) ";

    //系统异常页面跳转地址
    String COMMON_ERROR_URL = "error/error";

    /**
     * Error view names in this group have no leading slash and no extension, while the LOGIN_*
     * paths and COMMON_INDEX_URL below start with / and end in .do.
     */
    String COMMON_ERROR_SSO_URL = "error/errorSSO";

    String COMMON_ERROR_MSG = "errMsg";

    String LOGIN_TO_LOGIN_PAGE = "/login/loginControler/toLoginPage.do";

    String LOGIN_TO_LOGIN_SSO = "/login/loginControler/loginValidate4SSO.do";

    String COMMON_INDEX_URL = "/login/loginControler/index.do";

    String COMMON_DATA_MSG = "data";

    /**
     * Same text, 0, as SUPER_USER_ID further down, so comparing an id against either constant
     * gives the same result.
     */
    String COMMON_DEFAULT_ADMIN_ID = "0";

    /**
     * 可选人员key
     */
    String COMMON_KEY_PERSON_LIST = "personList";

    /**
     * 可选部门
     */
    String COMMON_KEY_DEP_LIST = "depList";

    /**
     * 当前用户ID
     */
    String CURRENT_PERSON_ID = "personId";

    /**
     * 开始时间
     */
    String COMMON_FROMDATE = "fromDate";
    /**
     * 结束时间
     */
    String COMMON_TODATE = "toDate";

    /**
     * 人员选择页面地址
     */
    String COMMON_KEY_PERSON_URL = "/bims/GroupManageControler/toGroupMember.do";

    /**
     * 人员选择页面地址 (人员+部门)
     */
    String COMMON_KEY_PERSON_AND_DEP_URL = "/bims/GroupManageControler/toGroupMember1.do";

    /**
     * &nbsp;
     */
    String STR_NBSP = "&nbsp;";
    /**
     * 获取国际化异常消息
     */
    String LOGMS_ERROR_GETPROMESSAGE = "获取国际化信息出现未知异常。";


    /**
     * json返回给easyui datagrid 数据总数关键字
     */
    String DATA_GRID_TOTAL = "total";
    /**
     * json返回给easyui datagrid行关键字
     */
    String DATA_GRID_ROW = "rows";

    /**
     * easyui datagrid title标题
     */
    String DATA_GRID_TITLE ="title";

    /**
     * Key names for a tree node; TREE_EMPLIST at the end is the two-character JSON text of an
     * empty array, a String rather than a Java list.
     */
    String TREE_ID = "id";
    String TREE_TEXT = "text";
    String TREE_STATE = "state";
    String TREE_ATTRIBUTES = "attributes";
    String TREE_CHILDREN = "children";
    String TREE_EMPLIST = "[]";

    /**
     * 人员树Map key
     */
    String SCMS_FLOW_USER_TREE_KEY = "mapsList";

    /**
     * zip文件扩展名
     */
    String STR_ZIP = "zip";

    /**
     * 统计图Bar类型标识
     */
    String STR_BAR = "bar";

    /**
     * xls文件扩展名
     */
    String STR_XLS = ".xls";

    /**
     * xlsx文件扩展名
     */
    String STR_XLSX = ".xlsx";

    /**
     * returnCode返回0或1
     */
    String RTN_CODE_0 = "0";
    /**
     * RTN_CODE_0 and RTN_CODE_1 hold the same texts as STR_0, FLAG_0 and FLAG_1, so any of them
     * compares equal to the other with the same digit; the name chosen only signals intent.
     */
    String RTN_CODE_1 = "1";

    /**
     * 典型设备工作流流程状态：已激活
     */
    String WFMS_ACTIVE = "active";

    /**
     * 典型设备工作流流程状态：已关闭
     */
    String WFMS_SUSPEND = "suspend";

    /**
     * 工作流mime类型：xml
     */
    String WFMS_XML = "xml";

    /**
     * 工作流mime类型：image
     */
    String WFMS_IMAGE = "image";

    /**
     * 管理端ID:0
     */
    String UPMS_TYPE_0 = "0";

    /**
     * 移动端ID:1
     */
    String UPMS_TYPE_1 = "1";

    /**
     * 开始节点
     */
    String WFMS_TASK_TYPE_STARTEVENT ="startevent";

    /**
     * 条件节点
     */
    String WFMS_TASK_TYPE_EXCLUSIVEGATEWAY ="exclusiveGateway";

    /**
     * 任务节点
     */
    String WFMS_TASK_TYPE_USERTASK ="userTask";

    /**
     * 结束节点
     */
    String WFMS_TASK_TYPE_ENDEVENT ="endEvent";

    /**
     * 流程节点文档字段
     */
    String WFMS_TASK_FLOW_POP_DOCUMENTATION="documentation";

    /**
     * 流程节点Id
     */
    String WFMS_TASK_FLOW_POP_ID="id";

    /**
     * 流程节点名称
     */
    String WFMS_TASK_FLOW_POP_NAME="name";

    /**
     * 流程节点条件文本
     */
    String WFMS_TASK_FLOW_POP_CONDITIONTEXT="conditionText";

    /**
     * 流程节点操作类型
     */
    String WFMS_TASK_FLOW_POP_TYPE="type";

    /**
     * 操作类型：自动通过
     */
    String WFMS_TASK_FLOW_TYPE_AUTO="auto";

    /**
     * 操作任务节点
     */
    String WFMS_TASK_FLOW_POP_TASKDEFINITION="taskDefinition";

    /**
     * 权限类型：0：业务权限
     */
    String UPMS_POWER_TYPE_0 = "0";

    /**
     * 权限类型：1：简单权限
     */
    String UPMS_POWER_TYPE_1 = "1";
    /**
     * 系统操作菜单key
     */
    String LOGMS_SYSPOWERLIST = "sysPowerList";

    /**
     * 导入日志文件名
     */
    String LOGMS_IMPORT_SYSLOGS_FILENAME = "importSysLogsFileName";

    /**
     * 导入日志标题
     */
    String LOGMS_IMPORT_SYSLOGS_TITLE = "importSysLogsTitle";

    /**
     * 导入日志最大条目数（导出）
     */
    String LOGMS_MAX_EXCEL_COUNT = "maxExcelCount";

    /**
     * 工作流图片保存路径
     */
    String WFMS_WORKFLOW_FILE_PATH = "workFlowFilePath";

    /**
     * 默认页码
     */
    int DEFAULT_PAGE = 1;

    /**
     * 部门树级数
     */
    int MAX_DEP_LEVEL = 6;

    //session中k值
    String SYS_OPERATOR = "operator";
    String SYS_CHANGESKIN = "changeSkin";
    String SYS_SKINLIST = "skinList";
    String SYS_SKIN = "skin";
    /**
     * Unlike the session key names above it, this holds a skin value, s_blue, rather than a key.
     */
    String SYS_SKIN_DEFAULT = "s_blue";

    /**
     * 卡片状态
     */
    String CARD_STATE_INITAL = "0"; //初始化
    /**
     * Card states are numeric strings 0 to 6, plus 11 for revoke and the non-numeric all, so
     * Integer.parseInt throws NumberFormatException on CARD_STATE_ALL and a 0-to-6 range test
     * leaves out CARD_STATE_REVOKE. They are not declared in numeric order: 5 and 6 come after 11.
     */
    String CARD_STATE_APPROVE = "1"; //审批通过/已发卡
    String CARD_STATE_WRITE = "2"; //写卡成功
    String CARD_STATE_OPEN = "3"; //已开通
    String CARD_STATE_PAUSE = "4"; //已暂停
    String CARD_STATE_ALL = "all"; //卡状态全部
    String CARD_STATE_REVOKE = "11"; //吊销
    //添加新的状态
    String CARD_STATE_AUTHENTICATING = "5"; //鉴权中
    String CARD_STATE_MOBILE_ADDING = "6"; //手机加卡中
    /**
     * The ENAAS authentication states reuse the digits 1 to 5 with their own meanings, so "1" here
     * is a different state from CARD_STATE_APPROVE even though both fields hold the same text.
     */
    String ENAAS_STATE_AUTHENTICATE_SUCCESS = "1"; //验证通过
    String ENAAS_STATE_AUTHENTICATE_SUBMIT_FAIL = "4";  //提交失败
    String ENAAS_STATE_AUTHENTICATE_SUBMIT_SUCCESS = "5"; //提交成功
    String ENAAS_STATE_AUTHENTICATE_REFUSE = "2"; //未通过
    String ENAAS_STATE_AUTHENTICATE_CA_REFUSE = "3"; //加卡失败

    /**
     * 卡是否吊销 flag
     */
    String CARD_REVOKE = "1";

    /**
     * 卡类型
     */
    String CARD_TYPE_SIM = "1";
    /**
     * Card type codes are SIM 1, USB key 2, TF 3, ACE 4, TF_JG 5 and TIEMO 6.
     * D_PARAM_CARDTYPE_USBKEY further down is 4, the same text as CARD_TYPE_ACE, so a USB key is 2
     * in this set and 4 in that one, and the two sets do not map onto each other by equality.
     */
    String CARD_TYPE_USBKEY = "2";
    String CARD_TYPE_TF = "3";
    String CARD_TYPE_TF_JG = "5";//极光TF卡
    String CARD_TYPE_ACE = "4";
    String CARD_TYPE_TIEMO="6";//TEE

    /**
     * 卡用途
     */
    String CARD_USETYPE_PHONE = "0";
    /**
     * Card use types share digits with CARD_TYPE_* but form a separate set: 0 for phone and 1 for
     * JG.
     */
    String CARD_USETYPE_JG = "1";

    /**
     * 用户删除标识
     */
    String CARD_FLAG_PAUSEUSER = "0";
    /**
     * Here 1 means the user is active and 0 paused; DELETE_FALG further down uses 1 for deleted
     * and 0 for not deleted, so the same 1 has opposite sense in the two sets.
     */
    String CARD_FLAG_USERING = "1";

    /**
     * 卡锁定状态
     */
    String CARD_LOCKSTATE_UNLOCK = "0";
    /**
     * Same 0/1 layout as USER_UNLOCK_STATE and USER_LOCK_STATE and as CLIENT_NOT_LOCKED_STATE and
     * CLIENT_LOCKED_STATE: 0 unlocked, 1 locked.
     */
    String CARD_LOCKSTATE_LOCK = "1";

    /**
     * 终端绑定设备
     */
    String TERMINAL_BINDING_STATE_NO = "0";
    /**
     * Binding states 0 to 3 name one bound item each: none, TF, IMSI, IMEI. MSGPUSH_RECEIVE_TYPE_*
     * and B_CHECKDEVICETYPE_* number the same identifiers differently; IMEI is 3 here, 0 as a push
     * receive type and 2 as a device-check type.
     */
    String TERMINAL_BINDING_STATE_TF = "1";
    String TERMINAL_BINDING_STATE_IMSI = "2";
    String TERMINAL_BINDING_STATE_IMEI = "3";

    /**
     * 编码类型
     * 警察类型
     */
    String CODETYPE_POLICE = "2012";

    /**
     * 警察职位
     */
    String CODETYPE_POSITION = "2011";

    /**
     * 用户状态
     */
    String CODETYPE_PERSONSTATE = "personState";
    //等级
    String CODETYPE_GRADE = "grade";
    //终端品牌
    String CODETYPE_TERMINAL_BAND = "2021";
    //终端操作系统版本
    String CODETYPE_TERMINAL_OS = "2022";
    //终端类型
    String CODETYPE_TERMINAL_TYPE = "2020";

    //android权限类型
    String CODETYPE_ANDROID_PERMISSION = "ANDROID_PERMISSION";

    //权限类型
    String GRANT_TYPE = "ifgrant";

    /**
     * 终端名称
     */
    String CODETYPE_TERMINAL_NANE = "terminalName";

    /**
     * 卡类型
     */
    String CODETYPE_CARD_TYPE = "2000";

    /**
     * 卡状态
     */
    String CODETYPE_CARD_STATE = "2001";

    /**
     * 经营商
     */
    String CODETYPE_COMMTYPE = "2015";

    /**
     * 分组类型
     */
    String CODETYPE_GROU_TYPE = "2044";

    /**
     * 人员类型
     */
    String PERSON_TYPE = "PERSON_TYPE";

    /**
     * 工号
     */
    String JOB = "job";

    /**
     * 民警
     */
    String PERSON_TYPE_MJ = "1";

    /**
     * 协警
     */
    String PERSON_TYPE_XJ = "2";

    /**
     * 辅助用户
     */
    String PERSON_TYPE_FZFZT = "3";

    /**
     * 运营商类型
     */
    String COMM_TYPE_YD = "1";//移动
    String COMM_TYPE_LT = "2";//联通
    String COMM_TYPE_DX = "3";//电信

    /**
     * 终端日志类型
     */
    String CODETYPE_TERMINALLOG_TYPE = "2023";

    /**
     * 绑定类型
     */
    String CODETYPE_BINGDING_TYPE = "2013";

    /**
     * Code type keys mix four-digit numeric strings (2000, 2001, 2011, 2012, 2013, 2015, 2020 to
     * 2023, 2044, 2050, 2051) with word keys such as useType, personState and ANDROID_PERMISSION;
     * all are plain strings, so a lookup has to match the exact text and case.
     */
    String CODETYPE_DEVICE_USETYPE = "useType";

    /**
     * 客户端锁定状态 锁定
     */
    String CLIENT_LOCKED_STATE = "1";

    /**
     * 客户端锁定状态 没有锁定
     */
    String CLIENT_NOT_LOCKED_STATE = "0";

    /**
     * 默认密码
     */
    String DEFAULT_PASSWORD = "123456";

    /**
     * 操作类型
     */
    String COMMON_CODE_OPERATE_TYPE = "operateType";

    /**
     * 操作结果
     */
    String COMMON_CODE_OPERATE_RESULT = "operateResult";

    /**
     * 配置应用所属角色
     */
    String CODETYPE_MDP_PTJS = "MDP_PTJS";

    /**
     * 用户APP使用授权状态
     */
    String CODETYPE_ENAAS_STATE = "enaasState";

    /**
     * 允许用户更改手机号码
     */
    String UPDATEMOBILE_ABLE = "0";

    /**
     * 不允许用户更改手机号码
     */
    String UPDATEmOBILE_UNABLE = "1";

    /**
     * 对应sysconfig(type=BIMS)的code值
     */
    String SYSCONF_BIMS_UPDATEMOBILE = "updatemobile";

    /**
     * 管理系统是不是需要审批
     */
    String GRANT_TYPE_NO = "0";
    /**
     * 0 means no approval and 1 approval required; these are the same texts as many other 0/1
     * flags, so only the field name tells them apart.
     */
    String GRANT_TYPE_YES = "1";

    //是否是谎报统计分析功能  开始
    String SYSCONF_TYPE_D_INFO = "-Dinfo";
    /**
     * The five keys share the -Dinfo prefix, leading hyphen and capital D included, and differ
     * only by suffix; a lookup with a lower-case d or without the hyphen matches none of them.
     */
    String SYSCONF_TYPE_D_INFO_LT = "-Dinfo_LT";
    String SYSCONF_TYPE_D_INFO_DX = "-Dinfo_DX";
    String DINFO_IS_DIVERSION_COM = "-Dinfo_IS_DIVERSION_COM";
    String DINFO_IS_DIVERSION_PERSONTYPE = "-Dinfo_IS_DIVERSION_PERSONTYPE";
    //是否是谎报统计分析功能  结束

    /**
     * D盾英文常量
     */
    String SYSCONF_D_PASSWORD = "D_WRITE_CARD_PASSWORD";
    /**
     * D-card setting keys are case-sensitive and not uniform: most start with D_, while
     * SYSCONF_D_ISWRITEPERSONINFO, SYSCONF_D_USETHIRDCERT and SYSCONF_D_ISEMPOWERKEY start with
     * lower-case d_. The text stored in a field is the key, not the field name;
     * SYSCONF_D_GETCARDNO, for example, holds D_gateCardNo.
     */
    String SYSCONF_D_ISIMSI = "D_isImsi";
    String SYSCONF_D_TYPE = "D_Type";
    String SYSCONF_D_URL = "D_URL";
    String SYSCONF_D_DEVCARDNO = "D_devCardNo";
    String SYSCONF_D_DEVPASSWORD = "D_devPassword";
    String SYSCONF_D_GETCARDNO = "D_gateCardNo";
    String SYSCONF_D_ISSM2 = "D_isSM2";
    String SYSCONF_D_ALGTYPE = "D_algType";
    String SYSCONF_D_GETGWCERTSWITCH = "D_getGWCertSwitch";
    String SYSCONF_D_ISWRITEPERSONINFO = "d_isWritePersonInfo"; //在线发证是否写人员信息
    String SYSCONF_D_ISUSESIMPLE_CA = "D_isUseSimple_CA";//是否使用简便证书申请接口
    String SYSCONF_D_ISUSESINGLECERT = "D_isUseSingle_cert";//是否申请一张证书
    String SYSCONF_D_ISNEEDVERIFY = "D_isNeedVeryfi_cert";//是提交申请是否携带 cetbuffer
    String SYSCONF_D_VALIDITYBEFORELIMITDAYS = "D_validityBeforeLimitDays";  //证书更新的有效日期
    String SYSCONF_D_USETHIRDCERT = "d_useThirdCert";  //是否使用第三方证书
    String SYSCONF_D_ISEMPOWERKEY = "d_isEmpowerKey";  //是否重新生成密钥
    String PRO_TAG = "pro_tag";
    String CONTAINERID = "D_container_id";
    //D盾配置接口
    String SYSCONF_TR_SWITCH = "tr_switch";
    String SYSCONF_TR_URL = "tr_tURL";
    String SYSCONF_TR_CARDNAME = "tr_cardName";
    String SYSCONF_TR_CARDVERSION = "tr_cardVersion";
    String SYSCONF_TR_MMPCODE = "tr_mmpcode";
    String SYSCONF_TERMINALBIND_TYPE = "terminalbindtype";//终端绑定
    /**
     * 卡识读是读多张卡还是只读一张卡
     */
    String SYSCONF_CARDCOUNT = "cardcount";
    /**
     * Values for a card-count setting: the words one and many, not numbers. SYSCONF_CARDCOUNT and
     * CARD_COUNT further down both hold cardcount, so they are equal strings and select the same
     * entry in any map keyed by that text.
     */
    String SYSCONF_CARDCOUNT_ONE = "one";
    String SYSCONF_CARDCOUNT_MANY = "many";
    String SYSCONF_ADDPERSON_DEVICE = "addPersonDevice";
    /**
     * 是否验证密码是否重复
     */
    String SYSCONF_ISCHECKIDENTIFIER = "isCheckIdentifier";

    /**
     * Only 1 is named as the value that turns this check on; an equals test against it is false
     * for every other text and for null.
     */
    String ISCHECKIDENTIFIER_CHECK = "1";//需要验证

    /**
     * 是否验证设备是否锁定或停用
     */
    String SYSCONF_CHECKDEVICE = "isCheckDeivce";

    /**
     * SYSCONF用户密码修改间隔月份配置
     */
    String SYSCONF_PWD_MODIFY_MONTH = "pwdModifyMonthBetween";

    /**
     * 单点登录 登录方式 密码登录/证书登录
     */
    String SYSCONF_SSO_LOGINTYPE = "sso_logintype";
    /**
     * 单点登录 私钥获取方式 密钥库/指定私钥证书
     */
    String SYSCONF_SSO_PRIVATEKEY_GETTYPE = "sso_privatekey_gettype";

    /**
     * 单点登录 指定私钥证书提供私钥的加密字符串
     */
    String SYSCONF_SSO_PRIVATEKEY_STR = "sso_privatekey_str";
    /**
     * 单点登录 签名算法
     */
    String SYSCONF_SSO_ALGORITHM = "sso_algorithm";
    /**
     * 单点登录 密钥库密码
     */
    String SYSCONF_SSO_KEYSTORY_PASSWORD = "sso_keystory_password";
    /**
     * 单点登录 公钥证书别名
     */
    String SYSCONF_SSO_CER_ALIAS = "sso_cer_alias";
    /**
     * 单点登录 公钥证书存放路径
     */
    String SYSCONF_SSO_CERFILEPATH = "sso_cer_filepath";
    /**
     * 单点登录 密钥库存放路径
     */
    String SYSCONF_SSO_KEYSTORYFILEPATH = "sso_keystory_filepath";

    /**
     * 单点登录 时间戳有效时间单位还是小时
     */
    String SYSCONF_SSO_BILL_INDATE = "sso_bill_indate";

    /**
     * 通过平台获取业务url地址时的sql限制
     */
    String SYSCONF_SSO_APPPLATFORMURL_LIMIT = "sso_appplateformurl";

    /**
     * 同步数据 同步每页条数
     */
    String SYSCONF_SYNBASEINFO_PAGESIZE = "syninfo_pagesize";

    /**
     * SYSCONF配置的消息推送地址
     */
    String SYSCONF_MSGPUSH_URL = "msgpush_url";
    /**
     * The push setting keys all start with msgpush_; the appid variants here and the fjjg and
     * revoke ones further down are separate keys, each found only by its exact text.
     */
    String SYSCONF_MSGPUSH_SELECTPERSONCOUNT_MAX = "msgpush_selectpersoncount_max";
    String SYSCONF_MSGPUSH_APPID = "msgpush_appid";
    String SYSCONF_MSGPUSH_MDP_APPID = "msgpush_mdp_appid";
    String SYSCONF_MSGPUSH_WIPEAPPID = "msgpush_wipe_appid";
    String SYSCONF_MSGPUSH_CACHE = "msgpush_cache";
    String SYSCONF_MSGPUSH_SINGLE = "msgpush_single";
    String SYSCONF_MSGPUSH_RECEIVE_TYPE = "msgpush_receive_type";

    /**
     * Receive types 0 to 3 are IMEI, ICCID, identifier and SN; the same identifiers carry other
     * numbers in TERMINAL_BINDING_STATE_* and B_CHECKDEVICETYPE_*.
     */
    String MSGPUSH_RECEIVE_TYPE_IMEI = "0";
    String MSGPUSH_RECEIVE_TYPE_ICCID = "1";
    String MSGPUSH_RECEIVE_TYPE_IDENTIFIER = "2";
    String MSGPUSH_RECEIVE_TYPE_SN = "3";

    /**
     * 数据webservice url
     */
    String SYSCONF_DATAWEBSERVICE_URL = "datawebservice_url";

    /**
     * 数据webservice用户code
     */
    String SYSCONF_DATAWEBSERVICE_CODE = "drs_user_code";

    /**
     * Despite the SYSCONF_ prefix, these three hold path fragments rather than setting keys: the
     * logo and CAS fields are both the single slash and the API field is /mamApi. SYSCONF_CAS_URL
     * below and PORTALS_MAM_LOGO_URL further down are key names instead.
     */
    String SYSCONF_PORTALS_MAM_LOGO_URL = "/"; //服务地址

    String SYSCONF_PORTALS_MAM_API_URL = "/mamApi"; //接口地址

    String SYSCONF_PORTALS_CAS_URL = "/"; //cas地址

    String SYSCONF_CAS_URL = "portals_cas_url";

    /**
     * 人元服务地址
     */
    String SYSCONF_PRS_URL = "prs_url";

    /**
     * 单点登录私钥存放方式 字符串
     */
    String SSO_PRIVATEKEY_GETTYPE_STRING = "1";

    /**
     * 单点登录密钥存放方式 密钥库
     */
    String SSO_PRIVATEKEY_GETTYPE_KEYSTORY = "0";

    /**
     * 单点登录 公钥证书存放路径 项目根目录
     */
    String SSO_CERTFILEPATH = "cert/tomcat.cer";
    /**
     * 单点登录 密钥库存放路径 项目根目录
     */
    String SSO_KEYSTORYFILEPATH = "cert/tomcat.jks";

    /**
     * 单点登录 密码登录
     */
    String SSO_LOGINTYPE_USERPASSWORD = "1";
    /**
     * 单点登录  安全卡登录
     */
    String SSO_LOGINTYPE_SECURITYCARD = "0";

    /**
     * 签名算法
     */
    String SSO_DIGEST_ALGORITHM = "SHA";

    /**
     * 单点登录接口返回（类型定义：16进制 0表示执行成功 1 系统错误(其他未知错误) 2 用户名或密码错误 3 未查到安全卡 4 安全卡绑定验证失败 5表示参数错误 6 SSO获取账单异常 7 账号被锁定 8 PAMS获取私钥异常）
     */
    String SSO_LOGIN_OPRST_CODE_SUCCESS = "0";
    /**
     * The codes listed in the comment above are single characters 0 to 8, so reading them as
     * hexadecimal or decimal gives the same number.
     */
    String SSO_LOGIN_OPRST_CODE_FAIL = "1";
    String SSO_LOGIN_OPRST_CODE_USERORPWERROR = "2";
    String SSO_LOGIN_OPRST_CODE_UNFINDECARDERROR = "3";
    String SSO_LOGIN_OPRST_CODE_BINDCHECKFAIL = "4";
    String SSO_LOGIN_OPRST_CODE_LOGINTYPEERROR = "5";
    String SSO_LOGIN_OPRST_CODE_CHECKBILLFAIL = "6";
    String SSO_LOGIN_OPRST_CODE_USERLOCK = "7";
    /**
     * Four constants, GETPRIVATEKEYFAIL through SAVEBILLERROR, all hold 8, so an equals check
     * against any of them succeeds for the same received 8, and the code alone does not say which
     * of those four steps it came from.
     */
    String SSO_LOGIN_OPRST_CODE_GETPRIVATEKEYFAIL = "8";
    String SSO_LOGIN_OPRST_CODE_GETPRIVATEKEYCONFIGFAIL = "8";
    String SSO_LOGIN_OPRST_CODE_GETSIGNATUREERROR = "8";
    String SSO_LOGIN_OPRST_CODE_SAVEBILLERROR = "8";
    /**
     * 延长单据接口返回 （ 0 表示执行成功 1 表示失败）
     */
    String SSO_DELAYBILL_OPRST_CODE_SUCCESS = "0";
    String SSO_DELAYBILL_OPRST_CODE_FAIL = "1";
    /**
     * SSO检查票据时返回code标志
     */
    String SSO_CHECKBILL_OPRST_CODE_SUCCESS = "0";
    /**
     * Ticket-check codes are declared out of numeric order and reuse digits with new meanings: 0
     * success, 1 expired, 2 check error, 3 no ticket, 4 general error. Among the login codes
     * above, 4 means bind-check failure, so which set applies depends on the call the code came
     * back from.
     */
    String SSO_CHECKBILL_OPRST_CODE_ERROR = "4";
    String SSO_CHECKBILL_OPRST_CODE_OUTDATEERROR = "1";
    String SSO_CHECKBILL_OPRST_CODE_UNBILLERROR = "3";
    String SSO_CHECKBILL_OPRST_CODE_CHECKERROR = "2";
    /**
     * SSO修改密码返回code标志
     */
    String SSO_UPDATE_PASSWORD_SUCCESS = "0";
    String SSO_UPDATE_PASSWORD_FAIL = "1";

    /**
     * 申请安全卡是否需要工作流审批
     */
    String SCMS_CARDAPPLY_NEEDFLOW_KEY = "scms_cardapply_needflow";

    /**
     * The text 1 for the approval setting named by SCMS_CARDAPPLY_NEEDFLOW_KEY; an equals test
     * against it is false for any other stored text or for null.
     */
    String SCMS_CARDAPPLY_NEEDFLOW = "1";

    String SCMS_WORKFLOW_ID = "safeCard";

    String SCMS_APPLY_STATE_0 = "0";

    String SCMS_WORKFLOW_MAX_SIZE = "workflowMaxSize";
    String SCMS_COUNTY_MANAGER_USER = "countyManagerUser";

    /**
     * Key names for the workflow group id, power id and flow bean; they name the entries, not the
     * ids themselves.
     */
    String SCMS_WORKFLOW_KEY_GROUP = "groupId"; //流程组ID
    String SCMS_WORKFLOW_KEY_POWER = "powerId"; //流程权限ID
    String SCMS_WORKFLOW_KEY_WORKFLOWFLOWBEAN = "workflowFlowBean"; //流程Bean

    /**
     * 设备申请审批标识
     */
    String SCMS_DEVICE_APPLY_TYPE_DEP = "1";
    String SCMS_DEVICE_APPLY_TYPE_PERSON = "0";

    /**
     * 安全卡ID
     */
    String SCMS_POWER_ID_SCMS07 = "SCMS02";

    /**
     * 安全卡管理人员ROOT节点信息
     */
    String SCMS_TREE_ROOT_ID = "root";

    /**
     * Root node id root and its Chinese display label; the _DEP pair below is the equivalent for
     * the department tree. Changing a label changes only what users see, while changing an id
     * changes what ids match.
     */
    String SCMS_TREE_ROOT_NAME = "全部待选人员";

    /**
     * 安全卡分配设备部门选择人员部门树信息
     */
    String SCMS_TREE_ROOT_ID_DEP = "rootDep";

    String SCMS_TREE_ROOT_NAME_DEP = "全部待选单位";

    /**
     * easyui tree状态
     */
    String COMMON_TREE_STATE_OPEN="open";

    /**
     * 开关是否打开
     */
    String TR_SWITCH_ON="1";

    /**
     * 操作类型
     */
    String TR_OPERATION_ADD="0";
    /**
     * Change operation codes: 0 add, 1 delete, 2 update. The order differs from LOGMS_* (add 2,
     * update 3, delete 4) and SMCS_REPORT_TYPE_* (save 1, update 2, delete 3), so no fixed offset
     * converts between the sets.
     */
    String TR_OPERATION_DELETE="1";
    String TR_OPERATION_UPDATE="2";

    /**
     * 性别
     */
    String CODETYPE_SEX = "sex";

    // 功能模块
    String GYDM_CODETYPE_GNMK = "2050";

    /**
     * 应急类型
     */
    String GYDM_CODETYPE_YJLX = "2051";

    /**
     * 终端登录结果
     */
    String GYDM_TERMINAL_RESULT = "testresult";

    /**主题
     * main.jsp中登录时符合每套主题界面的公告
     */
    String GYDM_CODETYPE_THEME = "THEME";

    /**
     * SAFEFILTER url地址
     */
    String SAFEFILTER_INFO_LOGINURL = "/login/loginControler/login.do";
    /**
     * Login and logout map to controller actions ending in .do, while the timeout target is a
     * static html page under /view/error, as are DATA_MODIFICATION_PAGE and ERROR_PAGE further
     * down.
     */
    String SAFEFILTER_INFO_LOGOUTURL = "/login/loginControler/loginOut.do";
    String SAFEFILTER_INFO_TIMEOUTURL = "/view/error/timeOutError.html";
    String SAFEFILTER_INFO_RTNDATA_TYPE = "rtnDataType";
    /**
     * page is the one value declared for the rtnDataType key above; no other value of that key
     * appears here.
     */
    String SAFEFILTER_INFO_RTNDATA_TYPE_PAGE = "page";

    /**
     * 防火墙url
     */
    String SAFEFILTER_INFO_FIREURL = "common.filter.fireURL";

    /**
     * sso不需要过滤的url
     */
    String SSO_NOT_FILTER_URL = "sso.not.Filter.url";

    /**
     * 角色过滤器允许访问的角色地址
     */
    String ROLEFILTER_COMMON_ROLEURL = "common.roleurl";

    /**
     * 防火墙配置文件名
     */
    String SAFEFILTER_FILE_NAME = "/safe_filters.properties";

    /**
     * 导出部门文件名
     */
    String BIMS_EXP_DEP_FILENAME = "expBimsDepFileName";

    /**
     * 导出部门标题
     */
    String BIMS_EXP_DEP_FILETITLE = "expBimsDepFileTitle";

    /**
     * 导入时默认生成根节点
     */
    String BIMS_IMP_DEP_DEFAULTPARENTID = "bimsImpDepDefaultParentID";

    /**
     * 导入Excel临时文件路径
     */
    String BIMS_IMP_DEP_EXLTMPFILEPATH = "bimsDepXlsTmpFilePath";


    /**
     * 导出人员文件名
     */
    String BIMS_EXP_USER_FILENAME = "expBimsUserFileName";

    /**
     * 导出异常报表文件名
     */
    String BIMS_EXP_REPORT_FILENAME = "expReportFileName";

    /**
     * 导出人员标题
     */
    String BIMS_EXP_USER_FILETITLE = "expBimsUserFileTitle";

    /**
     * 用户是否锁定
     */
    String USER_LOCK_STATE = "1";
    String USER_UNLOCK_STATE = "0";

    /**
     * 用户删除标识
     */
    String UNDELETE_FALG = "0";
    /**
     * Same sense as MDP_PERSON_IFDELETE_TRUE and _FALSE further down: 1 is deleted, 0 not deleted.
     */
    String DELETE_FALG = "1";

    /**
     * 登录时验证用户是否绑定IP
     */
    String LOGIN_CHECKIP = "checkIp";

    /**
     * 主题选择
     */
    String SYSCONF_SYSTEM_THEME = "systemTheme";

    /**
     * 皮肤选择
     */
    String SYSCONF_SYSTEM_SKIN = "systemSkin";

    /**
     * 是否单点登录
     */
    String SYSCONF_IS_SSO = "isSSO";

    /**
     * 单点登录logoutUrl
     */
    String SYSCONF_LOGOUT_URL = "logoutUrl";

    //最大登录错误次数
    String MAX_LOGIN_ERROR_TIMES = "maxLoginErrorTimes";

    /**
     *单点登录时判断是不是到外观页
     */
    String LOGIN_IS_OTHER_LOGIN = "isOtherLogin";

    /**
     *单点登录时判断是不是到外观页
     * "1"：不是外观页（登陆后自动跳转）
     */
    String LOGIN_IS_OTHER_LOGIN_NO = "1";

    /**
     * 登录后是否验证ip
     */
    String LOGIN_CHECKIP_0 = "0";
    String LOGIN_CHECKIP_1 = "1";

    /**
     * 默认密码，用于初始化密码及导入人员时使用
     */
    String DEFAULT_PASS = "defaultPass";

    //是否设置了系统管理员角色key
    String IS_SET_SYS_ROLE = "isSetSysRole";

    //0代表设置了，其他代表未设置
    String IS_SET_SYS_ROLE_0 = "0";

    /**
     * SHOW_PERSONAL_NO_YES_0 makes 0 the yes value, whereas SHOW_1 and NOT_SHOW_0 further down
     * pair 1 with showing; comparing against the named constant rather than a bare digit keeps the
     * two conventions apart.
     */
    String SHOW_PERSONAL_NO = "showPersonalNo";

    String SHOW_PERSONAL_NO_YES_0 = "0";

    /**
     * Both begin with a dot, so prefixing one gives a dotted key: typeA plus
     * CLIENT_MOBILE_TYPE_VERSION is typeA.appVersion, and typeA plus CLIENT_MOBILE_TYPE_ISLIMIT is
     * typeA.islimit.
     */
    String CLIENT_MOBILE_TYPE_VERSION = ".appVersion";
    String CLIENT_MOBILE_TYPE_ISLIMIT = ".islimit";
    /**
     * 查询使用的标识
     */
    String USING_FLAG = "1";

    /**
     * 卡总数
     */
    String CARD_COUNT = "cardcount";

    /**
     * 自定义报表
     */
    String USER_DEFINED_REPORT_TYPE = "user_defined_report_type";

    /**
     * 自定义报表 部门信息导出Excel文件名
     */
    String USER_DEFINED_REPORT_EXP_DEPLIST_FILENAME = "expReportDepFileName";

    /**
     * 自定义报表导出命名
     */
    String DETAIL_REPORT_EXPORT_NAME = "detail_report_export_name";

    /**
     * 自定义报表故定字段
     */
    String CUSTOM_REPORT_COLUMN_DEPNAME = "DEPNAME";
    /**
     * Fixed report column names are upper-case except queryDetail, and PERSONDETIL is spelled as
     * stored; used as map keys they match only with identical case and spelling.
     */
    String CUSTOM_REPORT_COLUMN_PERSONDETIL= "PERSONDETIL";
    String CUSTOM_REPORT_COLUMN_QUERYDETAIL = "queryDetail";
    String CUSTOM_REPORT_COLUMN_NAME = "NAME";
    String CUSTOM_REPORT_COLUMN_CODE = "CODE";
    String CUSTOM_REPORT_COLUMN_MOBILE = "MOBILE";
    String CUSTOM_REPORT_COLUMN_TOTAL = "TOTAL";

    /*
    临时共享文件大小限制
     */
    String TIMS_FILE_UPLOAD_MAXSIZE = "timsShareFileMaxSize";

    /**
     * 临时共享文件后缀名限制
     */
    String TIMS_FILE_UPLOAD_SUFFIX_LIMITED = "timsShareFileSuffixLimited";

    /**
     * 是否校验终端设备
     */
    String WEBSERVICE_IF_CHECK_DEIVCE = "ifCheckDeivce";

    /**
     * Starts with an underscore, like WEBSERVICE_B_SUPPORT_THIRD, so it works as a suffix: a
     * prefix X plus this gives X_B_CheckDeivce. WEBSERVICE_B_SUPPORT_THIRD_YES below is 1.
     */
    String WEBSERVICE_B_CHECK_DEIVCE = "_B_CheckDeivce";

    /**
     * 是否支持第三方客户端登录
     */
    String WEBSERVICE_B_SUPPORT_THIRD = "_B_SUPPROT_THIRD";

    String WEBSERVICE_B_SUPPORT_THIRD_YES = "1";

    /**
     * 延续部署时sysconfig的系统模式
     */
    String SYS_MODEL="sysModel";

    /**
     * 审批模式
     */
    String SYS_MODEL_APPROVE="0";

    /**
     * 备案+写卡模式
     */
    String SYS_MODEL_WRITECARD="1";

    /**
     * 不能删除的状态
     */
    String CAN_NOT_DELETE_STATE = "can_not_delete_state";

    /**
     * 不能修改的状态
     */
    String CAN_NOT_EDIT_STATE = "can_not_edit_state";

    /**
     * 移动版服务器地址
     */
    String GPRSSERVER_URL = "gprsServerUrl";

    String GROUP_MANAGE = "group_manage";


    /**
     * 角色类型
     */
    String ROLE_TYPE_SYS_DEFAULT = "0";
    /**
     * Role types 0 to 3 are system default, super admin, terminal and common admin. They are type
     * codes, distinct from SUPER_ADMINROLE_ID below, which is one fixed role id, and from
     * MDP_ROLE_ID_* further down, where 3 means unit admin.
     */
    String ROLE_TYPE_SYS_SUPER_ADMIN = "1";
    String ROLE_TYPE_TERMINAL = "2";
    String ROLE_TYPE_SYS_COMMON_ADMIN = "3";

    /*
     *超级管理员角色id
     */
    String SUPER_ADMINROLE_ID = "40288cef41a15e770141a15e870f0002";
    /*
     *超级管理员用户id
     */
    String SUPER_USER_ID = "0";
    /**
     * 个人信息页面中 是否可以管理
     */
    String CAN_MANAGE_BY_OTHER = "1";
    String NOT_MANAGE_BY_OTHER = "0";

    /**
     * 人员状态
     */
    String PERSON_STATE_NORMAL = "1";
    /**
     * Person states run 1 to 4; no state here uses 0, so a 0 matches none of them.
     */
    String PERSON_STATE_DIE = "2";
    String PERSON_STATE_RETIRE = "3";
    String PERSON_STATE_TRANSFER = "4";

    /**
     * 转移的部门id
     */
    String DEP_DIE_ID = "4028928a525e2aa501525e303838000b";
    String DEP_RETIRE_ID = "4028928a525e2aa501525e2ffc240007";
    String DEP_TRANSFER_ID = "4028928a5261c25f015261cd3c540016";

    /**
     * 审批模式 customer配置
     */
    String PERSON_REPORT = "person_report";
    String PERSON_REPORT_0 = "0";
    String PERSON_REPORT_1 = "1";

    /**
     * 人员拓展信息同步状态
     */
    String SYN_ADD = "1";
    /**
     * Sync markers are 1 for add and 2 for delete; no update code is declared with them.
     */
    String SYN_DELETE = "2";


    /**
     * 点击获取网关证书用到的sqlquery
     */
    String D_GETGWCERT = "on";


    /**
     * BIMS 编码code
     * 统计条件、统计报表、数据源Type、报表导出Type、分页、模块访问路径
     */
    String COMMON_CODE_CONDITION_TYPE = "conditionType";
    /**
     * The keys here name report settings; the module paths after them are ready-made prefixes.
     * COMMON_CODE_REPORT_MODULE_LINK_DO ends with reportId=, so appending a report id such as 42
     * gives /rptms/ViewReportControler/index.do?reportId=42. LINK_PAGE has no leading slash and no
     * .do, like COMMON_ERROR_URL.
     */
    String COMMON_CODE_REPORT_TYPE = "reportType";
    String COMMON_CODE_DATASOURCE_TYPE = "datasourceType";
    String COMMON_CODE_REPORT_JASPER_EXP_TYPE = "reportExpType";
    String COMMON_CODE_REPORT_FLAG_PAGINATION = "flagPagination";
    String COMMON_CODE_REPORT_MODULE_PARENT_ID = "reportModuleParentId";
    String COMMON_CODE_REPORT_MODULE_LINK = "/rptms/ViewReportControler/";
    String COMMON_CODE_REPORT_MODULE_LINK_DO = "/rptms/ViewReportControler/index.do?reportId=";
    String COMMON_CODE_REPORT_MODULE_LINK_PAGE = "rptms/viewreport/default/index";
    String COMMON_CODE_REPORT_AUTOEXP_MUDULENAME = "添加定时报表";



    /**
     * report_module表中的type模板类型分类
     * jasper文件上传也在用
     */
    String REPORT_TYPE_JASPER = "Jasper";
    /**
     * Template type texts are capitalised, and REPORT_TYPE_HTML holds Custom, not html; a stored
     * type has to match Jasper or Custom exactly, case included.
     */
    String REPORT_TYPE_HTML = "Custom";


    /**
     * 从BIMS_UPLOADFILE表查出的flag
     */
    String FLAG_0 = "0";
    String FLAG_1 = "1";


    /**
     * 报表模板文件上传
     * RPTMSFileMaxSize:上传文件大小限制
     * reportTemplateDir：报表模板初始路径
     */
    String RPTMS_FILE_UPLOAD_MAXSIZE = "RPTMSFileMaxSize";
    String RPTMS_FILE_UPLOAD_DIR = "reportTemplateDir";


    /**
     * JASPER_FILE_SUBFFIX_DEFAULT:默认设置html
     * jasper文件
     * jrxml文件
     * html文件
     * xls文件
     * doc文件
     * pdf文件
     * jpg
     */
    String JASPER_FILE_SUBFFIX_DEFAULT = "html";
    /**
     * The default suffix and JASPER_FILE_SUBFFIX_HTML both hold html, so a value equal to one
     * equals the other. None of these suffixes has a dot, so a file name is built with POINT in
     * between: name + POINT + JASPER_FILE_SUBFFIX_PDF gives name.pdf.
     */
    String JASPER_FILE_SUBFFIX_JASPER = "jasper";
    String JASPER_FILE_SUBFFIX_JRXML = "jrxml";
    String JASPER_FILE_SUBFFIX_HTML = "html";
    String JASPER_FILE_SUBFFIX_XLS = "xls";
    String JASPER_FILE_SUBFFIX_DOC = "doc";
    String JASPER_FILE_SUBFFIX_PDF = "pdf";
    String JASPER_FILE_SUBFFIX_JPG = "jpg";

    /**
     * 条件类型1:单选文本框
     * 2:下拉单选框
     * 3:下拉多选框
     * 4:日期控件
     * 5:部门树选择
     */
    String CONDITION_TYPE_TEXT = "1";
    /**
     * Condition types run 1 to 8 consecutively; the comment above gives meanings only for 1 to 5,
     * and 6 to 8 are known only by their field names DATE2TEXT, DEPAUTOTEXT and DIALOG_COMMONCODE.
     */
    String CONDITION_TYPE_SELECT = "2";
    String CONDITION_TYPE_SELECT_MORE = "3";
    String CONDITION_TYPE_DATE = "4";
    String CONDITION_TYPE_DEPTREE = "5";
    String CONDITION_TYPE_DATE2TEXT = "6";
    String CONDITION_TYPE_DEPAUTOTEXT = "7";
    String CONDITION_TYPE_DIALOG_COMMONCODE = "8";


    /**
     * 报表概要页面 数据生成类型常量
     */
    String CONDITION_DATA_TYPE_JSON = "1";
    /**
     * Condition data is either JSON (1) or SQL (2); the CONDITION_VALUE_TYPE_* pair further down
     * uses the words normal and sql instead of digits.
     */
    String CONDITION_DATA_TYPE_SQL = "2";


    /**
     * 定时器状态
     */
    String TIMER_STATE_RUN = "1";
    String TIMER_STATE_STOP = "0";


    /**
     * 定时器类型 1：按以下周期执行 2：按CRON表达式执行
     */
    String TIMER_TYPE_CYCLE = "1";
    /**
     * Type 1 runs on one of the EXECUTE_CYCLE_* periods below and type 2 on a cron expression; the
     * cycle codes 1 to 4 are labels for hour, day, week and month, not multipliers.
     */
    String TIMER_TYPE_CRON = "2";

    /**
     * 定时器执行周期 1：每小时 2：每天 3：每周 4：每月
     */
    String EXECUTE_CYCLE_HOUR = "1";
    String EXECUTE_CYCLE_DAY = "2";
    String EXECUTE_CYCLE_WEEK = "3";
    String EXECUTE_CYCLE_MONTH = "4";

    /**
     * 获取对应类型的同步信息
     */
    String SYNINFO_TYPE_PERSON = "0";  //同步所有人员信息
    /**
     * Sync type codes mix one- and two-digit strings and only work when compared as text:
     * Integer.parseInt turns both 00 and 0 into 0 and both 02 and 2 into 2, so parsing would make
     * SYNINFO_TYPE_PERSON_V2 indistinguishable from SYNINFO_TYPE_DEVICE. Each two-digit code
     * starts with the digit of a related one-digit code: 12 and 13 with 1, 41 with 4, 61 with 6,
     * 00 to 05 with 0.
     */
    String SYNINFO_TYPE_PERSON_PWD = "00"; //同步所有人员密码
    String SYNINFO_TYPE_PERSON_V2 = "02";  //同步所有人员状态
    String SYNINFO_TYPE_PERSON_V3 = "03";  //同步所有警员用户信息
    String SYNINFO_TYPE_PERSON_V4 = "04";  //同步所有协警用户信息
    String SYNINFO_TYPE_PERSON_V5 = "05";  //同步所有辅助用户信息
    String SYNINFO_TYPE_DEPARTMENT = "1"; //同步部门信息
    String SYNINFO_TYPE_DEPARTMENT_V2 = "12"; //同步部门信息
    String SYNINFO_TYPE_DEPARTMENT_V3 = "13"; //同步部门信息
    String SYNINFO_TYPE_DEVICE = "2";  //同步所有人员设备信息
    String SYNINFO_TYPE_DEVICE_DBL_CERT = "4";  //同步双证用户数据
    String SYNINFO_TYPE_DEVICE_DBL_CERT_V2 = "41";  //同步双证用户数据
    String SYNINFO_TYPE_GROUP = "5";  //同步分组列表
    String SYNINFO_TYPE_GROUP_MEMBER = "6"; //同步分组内人员
    String SYNINFO_TYPE_GROUP_MEMBER_V2 = "61"; //同步分组内人员

    /**
     * 窗口界面：周期执行报表点击定时器操作 展示状态信息
     * 文件处理类型 1：仅保存至中间机 2:上传至ftp
     */
    String HANDLE_TYPE_LOCAL = "1";
    /**
     * 1 keeps the file on the local machine and 2 uploads it over FTP.
     */
    String HANDLE_TYPE_FTP = "2";

    /**
     * 窗口界面：自动导出报表  设置 存放位置是否生效的配置
     */
    String SAVE_LOCATION="timerReportLocation";


    /**
     * 条件分隔符
     */
    String CONDITION_SPLIT_1 = "#";
    /**
     * Separators # and =; neither is a regular-expression metacharacter, so String.split accepts
     * them as they are. # is the same text as STR_J.
     */
    String CONDITION_SPLIT_2 = "=";


    String TIMER_TYPE = "timerType";
    String TIMER_REPORT_STATE = "timerReportState";


    /**
     * 错误的IMEI
     */
    String IMEI_ERROR_STR = "000000000000000";

    /**
     * D盾卡相关
     */
    String D_TYPE_NEW = "new";
    String D_TYPE_OLD = "old";
    String D_SM2 = "1";
    /**
     * Version and algorithm texts overlap: D_VERSION_SM2_NO and D_PARAM_ALGTYPE_SM2 are both 2.0,
     * while D_ALGTYPE_SM2 is 2 and D_VERSION_SM2 is 3.0. String equality is exact, so 2 never
     * equals 2.0; going from a D_ALGTYPE_* value (RSA 1, SM2 2) to its D_PARAM_ALGTYPE_* form
     * (1.0, 2.0) takes an explicit mapping.
     */
    String D_VERSION_SM2 = "3.0";
    String D_VERSION_SM2_NO = "2.0";
    String D_ALGTYPE_RSA = "1";
    String D_ALGTYPE_SM2 = "2";

    String D_PARAM_ALGTYPE_SM2 = "2.0";
    String D_PARAM_ALGTYPE_RSA = "1.0";

    /**
     * USB Key证书相关
     */
    String D_PARAM_CARDTYPE_USBKEY = "4";

    /**
     * 第三方证书相关
     */
    // 金证通
    String D_USE_THIRD_CERT_JIT = "1";
    // 冠杏
    String D_USE_THIRD_CERT_KOAI = "2";
    // 数盾信安
    String D_USE_THIRD_CERT_SPCA = "3";


    /**
     * linux 路径 默认会在fileinfo路径下新建的一个文件夹
     */
    String PATH_WRITEOFFLINE_CERTUSER = "certuser";

    /**
     * 接口返回信息
     * server返回
     * 1:成功
     */
    String WEBSERVICE_GETCERT_SUCCESS_CODE = "1";

    //证书后缀名
    String CERT_EXTENSIONNAME = ".pfx";

    //404图片地址
    String PIC_PATH_404 = "css/themes/default/system/images/zwtp-500-390.jpg";

    /**
     * 一个常用字符串
     */
    String SHOW_1 = "1";
    /**
     * General 1 and 0 flags with 1 as the shown or yes value, the opposite of
     * SHOW_PERSONAL_NO_YES_0.
     */
    String NOT_SHOW_0 = "0";

    /**
     * 定时报表组装条件名称用到的固定后缀
     */
    String CONDITION_SUFFIX = "_timer";

    /**
     * condition表value_type
     * 防止sql注入
     */
    String CONDITION_VALUE_TYPE_NORMAL = "normal";
    String CONDITION_VALUE_TYPE_SQL = "sql";

    /**
     * 用户设备页面
     * 设备启用时间要在启用前生成日期控件
     */
    String DATEBOX_FLAG = "datebox";

    /**
     * 标点符号
     */
    String POINT = ".";

    /**
     * 同步状态标识
     */
    String SYN_RESULT_FLAG_SUCCESS = "0";
    /**
     * Sync results use 0 for success and 1 for failure, as do SMCS_REPORT_FLAG_* and
     * FJMS_RST_FLAG_SUCCESS, while WEBSERVICE_GETCERT_SUCCESS_CODE uses 1 for success.
     */
    String SYN_RESULT_FLAG_FAIL = "1";

    String MDP_PERSON_IFDELETE_TRUE = "1"; //删除
    String MDP_PERSON_IFDELETE_FALSE = "0"; //未删除

    /**
     * These MDP person types, 0 personal, 1 unit and 2 police, are a separate set from
     * PERSON_TYPE_MJ, XJ and FZFZT (1, 2, 3), so 1 means unit here and MJ there.
     */
    String MDP_PERSON_PERSONTYPE_USER = "0"; //个人
    String MDP_PERSON_PERSONTYPE_DEP = "1"; //单位
    String MDP_PERSON_PERSONTYPE_POLICE = "2"; //公安

    /**
     * Verification states 0 to 4: pending, then approved or refused at unit level (1, 2), then
     * approved or refused by an administrator (3, 4).
     */
    String MDP_PERSON_VERIFY_STATE_WSH = "0"; //待审批
    String MDP_PERSON_VERIFY_STATE_DWYSH = "1"; //单位已审批
    String MDP_PERSON_VERIFY_STATE_DWYJJ = "2"; //单位已拒绝
    String MDP_PERSON_VERIFY_STATE_GLYYSH = "3"; //管理员已审批
    String MDP_PERSON_VERIFY_STATE_GLYYJJ = "4"; //管理员已拒绝

    String MDP_PERSON_ISENABLE_ENABLE = "1"; //启用
    String MDP_PERSON_ISENABLE_UNENABLE = "0"; //禁用

    /**
     * MDP role ids 0 to 4 form their own set; ROLE_TYPE_SYS_COMMON_ADMIN is also 3 but belongs to
     * the role-type codes, so equal text does not mean the same role.
     */
    String MDP_ROLE_ID_YK = "0"; //游客
    String MDP_ROLE_ID_KFZ = "1"; //开发者
    String MDP_ROLE_ID_ZYTGZ = "2"; //自由提供者
    String MDP_ROLE_ID_DWGLY = "3"; //单位管理员
    String MDP_ROLE_ID_XTGLY = "4"; //系统管理员


    /**
     * bims 终端检测设备的类型
     *
     */
    String B_CHECKDEVICETYPE_NO = "0";//不检测
    /**
     * Codes 4 to 7 name combinations of the single checks 1 to 3 but are plain labels, not bit
     * flags: ICCID (1) plus IMEI (2) is 4, not 3, and 3 is IMSI alone, so a combination is
     * recognised only by comparing the whole code.
     */
    String B_CHECKDEVICETYPE_ICCID = "1";//ICCID
    String B_CHECKDEVICETYPE_IMEI = "2";//IMEI
    String B_CHECKDEVICETYPE_IMSI = "3";//IMSI
    String B_CHECKDEVICETYPE_ICCID_IMEI = "4";//ICCID+IMEI
    String B_CHECKDEVICETYPE_ICCID_IMSI = "5";//ICCID+IMSI
    String B_CHECKDEVICETYPE_IMEI_IMSI = "6";//IMEI+IMSI
    String B_CHECKDEVICETYPE_ICCID_IMSI_IMEI = "7";//ICCID+IMSI+IMEI

    /**
     * dataserver webservice接口参数
     */
    String DRS_TABLE_CZRK = "rk_czrk";

    /**
     * 图表类型
     * 1:柱状图
     * 2:饼状图
     */
    String CHART_TYPE_PIE = "2";
    /**
     * Chart codes are 1 bar, 2 pie and 3 stacked bar; STR_BAR near the top holds the word bar, a
     * different form, so a chart code never equals it.
     */
    String CHART_TYPE_BAR = "1";
    String CHART_TYPE_STACKEDBAR = "3";

    /**
     * 首页相关常量
     */
    String SHOWCHART = "chart";

    String CHART_COUNT="合计";

    String CONTENTTYPE="contentType";

    String CONTENTSTATE="contentState";

    /**
     * 角色uas应用菜单key
     */
    String UAS_SERVER_URL="UAS_SERVER_URL";

    /**
     * 发放菜单时获取应用使用范围
     */
    String UAS_API_PERSON_LIMITS="/empower/empowercontroller/getPersonLimits.do";

    /**
     * 获取应用列表
     */
    String UAS_API_QUERYAPP_LIST="/app/appcontroller/queryAppList.do";

    /**
     * 获取应用标签树、应用树
     */
    String UAS_API_QUERYAPP_TREE="/app/appcontroller/queryAppTree.do";


    /**
     * 角色mdp应用关联标签树api
     */
    String MDP_API_QUERYAPP_TREE="/appManagerControl/appTypeTreeWithApp.do";

    /**
     * 获取应用不可编辑的角色菜单
     */
    String UAS_API_UNEDIT_LIMITS="/empower/empowercontroller/getPersonUnEditLimits.do";

    /**
     * 获取应用使用范围
     */
    String UAS_API_APP_USE_AREA="/empower/empowercontroller/getPersonAppUseArea.do";

    /**
     * 查询已拥有权限
     */
    String UAS_API_QUERY_APP_EMPOWER="/empower/empowercontroller/queryAppEmpower.do";

    /**
     * 查询临时权限
     */
    String UAS_API_QUERY_APP_EMPOWER_TMP="/empower/empowercontroller/queryAppEmpowerTmp.do";

    /**
     * 保存权限
     */
    String UAS_API_SAVE_APP_EMPOWER="/empower/empowercontroller/saveAppEmpower.do";

    /**
     * 漫游应用临时授权申请
     */
    String UAS_APP_AUTH_APPLY="/roamAppAuth/applyPower.do";

    /**
     * 漫游应用临时授权申请-新
     */
    String UAS_APP_AUTH_APPLY_NEW="/v1/authUserAppController/applyUserPower.do";

    /**
     * 查询已有临时授权的人员
     */
    String UAS_APP_AUTHED_PERSONID="/roamAppAuth/getAuthedPerson.do";

    /**
     * 临时有效期申请
     */
    String UAS_API_SAVE_APP_EMPOWER_TMP="/empower/empowercontroller/saveAppEmpowerTmp.do";

    /**
     * portals mam logo地址
     */
    String PORTALS_MAM_LOGO_URL="portals_mam_logo_url";

    /**
     * 应用账号类型 授权账号
     * mdp起的名字
     */
    String PERSON_TYPE_ACCREDIT="40288cde4b541981014b543c56c00046";


    /**
     * 图片格式
     */
    String PICTURE_TYPE_PNG = ".png"; //PNG格式
    /**
     * Same texts as STR_PNG and STR_JPG; GIF has no earlier counterpart.
     */
    String PICTURE_TYPE_JPG = ".jpg"; //JPG格式
    String PICTURE_TYPE_GIF = ".gif"; //GIF格式

    /**
     * 应用
     */
    //存储路径
    String APP_LOGO_PATH="logoPath";

    /**
     * MDP列表返回值
     */
    String MENU_LIST_FALG = "0";
    /**
     * MENU_LIST_FALG and MENU_TREE_FALG are 0 for list and 1 for tree; the _SERVER_URL fields and
     * smdUrl after them are setting keys, not addresses.
     */
    String MENU_TREE_FALG = "1";
    String MDP_SERVER_URL="MDP_SERVER_URL";
    String SMD_SERVER_URL="smdUrl";
    /**
     * Paths that end in ?type=json already carry a query string, so a further parameter must be
     * joined with & rather than a second ?.
     */
    String MDP_APP_TYPE_LIST="/service/app/type/list.do?type=json";
    /**
     * Some MDP_ fields, such as this one, hold their own name in upper case instead of a path;
     * those are keys, whereas fields whose text starts with / are request paths.
     */
    String MDP_SAVE_APP_TYPE="MDP_SAVE_APP_TYPE";
    String MDP_UPDATE_APP_TYPE="MDP_UPDATE_APP_TYPE";
    String MDP_GET_APP_TYPE="MDP_GET_APP_TYPE";
    String MDP_DELETE_APP_TYPE="/service/app/type/remove.do?type=json";
    String MDP_APP_MANAGER_LIST="MDP_APP_MANAGER_LIST";
    String MDP_APP_HISTORY_LIST="MDP_APP_HISTORY_LIST";
    String MDP_GET_APP="MDP_GET_APP";
    String MDP_APP_RECOMMEND="MDP_APP_RECOMMEND";
    String MDP_APP_ZJBB="MDP_APP_ZJBB";
    String MDP_APP_UPORDOWN="MDP_APP_UPORDOWN";
    String MDP_APP_ADUIT="MDP_APP_ADUIT";
    String MDP_APP_UPGRADE_LIST="MDP_APP_UPGRADE_LIST";
    String MDP_APP_UPGRADE="MDP_APP_UPGRADE";
    String MDP_APP_UPGRADE_ADUIT="MDP_APP_UPGRADE_ADUIT";
    String MDP_APP_RES_LIST="MDP_APP_RES_LIST";
    String MDP_API_REFUSE_PERSON="/service/pmag/verify/refusePerson.do";
    String MDP_OTHER_PLACE_APP_API="/appManagerControl/queryOffsiteAppList.do";
    String MDP_API_DEL_PERSON="/service/pmag/manage/delPerson.do";
    String MDP_API_CANCEL_PERSON="/appManagerControl/delPerson.do";
    String MDP_API_FAQ_QUERY_LIST="/faq/getNearestFaqList.do";
    String MDP_API_FAQ_QUERY_DETAIL="/faq/getFaqDetail.do";
    String MDP_API_FAQ_REPLY_QUERY_LIST="/faq/getFaqReplyList.do";
    String MDP_API_FAQ_REPLY_ADD="/faq/addFaqReply.do";
    String MDP_API_FAQ_REPLY_DEL="/faq/delFaqReply.do";
    String MDP_API_FAQ_DEL="/faq/setFaqUnEnable.do";
    String MDP_API_AD_PIC_QUERY_LIST="/appBannerControl/getAppBannerList.do";
    String MDP_API_AD_PIC_QUERY_DETAIL="";
    String MDP_API_AD_PIC_SAVE="/appBannerControl/saveAppBanner.do";
    String MDP_API_AD_PIC_UPDATE="/appBannerControl/updateAppBanner.do";
    String MDP_API_AD_PIC_DELETE="/appBannerControl/deleteAppBanner.do";
    String MDP_API_AD_PIC_UPDATE_DISABLE="/appBannerControl/updateAppBannerDisable.do";
    /**
     * All gray-release paths sit under /appManagerControl/ and carry ?type=json, so each already
     * has a query string.
     */
    String MDP_API_APP_TMP_QUERY_LIST="/appManagerControl/queryAppListTmp.do?type=json";
    String MDP_API_APP_TMP_QUERY_FIRST_AUDIT_LIST="/appManagerControl/queryFirstAppListTmp.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_LIST="/appManagerControl/listGrayApp.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_SCOPE_BY_ID="/appManagerControl/getGrayObject.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_CREATE="/appManagerControl/createGrayApp.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_EDIT="/appManagerControl/editGrayObject.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_TO_FORMAL="/appManagerControl/publishAppFromGray.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_APP_DETAIL="/appManagerControl/queryGrayApp.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_APP_PIC="/appManagerControl/queryAppGrayPictureList.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_APP_RECOMMON="/appManagerControl/setAppGrayTopStatus.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_APP_UPDOWN="/appManagerControl/setAppGrayEnableStatus.do?type=json";
    String MDP_API_APP_TMP_QUERY_GREY_APP_SILENTINSTALL="/appManagerControl/setGrayAppSilentInstall.do?type=json";

    String MDP_API_APP_TMP_GET_BY_ID="/appManagerControl/queryAppTmp.do?type=json";
    String MDP_API_APP_TMP_PIC_GET_BY_ID="/appManagerControl/queryAppPictureListTmp.do?type=json";
    String MDP_API_APP_PIC_GET_BY_ID="/publicAppCenter/queryAppPictureList.do?type=json";
    String MDP_API_APP_GET_BY_ID="/appManagerControl/queryApp.do?type=json";
    String MDP_API_APP_TMP_AUDIT_APPROVED="/appManagerControl/approved.do?type=json";
    String MDP_API_APP_TMP_AUDIT_DISAPPROVED="/appManagerControl/disapproved.do?type=json";
    String MDP_API_APP_HISTORY_QUERY_LIST="/appManagerControl/queryAppHistory.do?type=json";
    String MDP_API_APP_PUBLISH_QUERY_LIST="/appManagerControl/queryAppList.do?type=json";
    String MDP_API_APP_CREATE="/appManagerControl/createApp.do?type=json";
    String MDP_API_APP_UPDATE="/appManagerControl/updateApp.do?type=json";
    String MDP_API_APP_SET_DISABLE="/appManagerControl/disableApp.do?type=json";
    String MDP_API_APP_SET_ENABLE="/appManagerControl/enableApp.do?type=json";
    String MDP_API_APP_RES_SET_DISABLE="/appManagerControl/disableAppRes.do?type=json";
    String MDP_API_APP_RES_SET_ENABLE="/appManagerControl/enableAppRes.do?type=json";
    String MDP_API_APP_SET_RECOMMEND="/appManagerControl/topApp.do?type=json";
    String MDP_API_APP_SET_UNRECOMMEND="/appManagerControl/downApp.do?type=json";
    String MDP_API_APP_VERSION_ROLLBACK="/appManagerControl/rollbackApp.do?type=json";
    /**
     * These exception and resource paths have no ?type=json, and
     * SMD_API_SBMA_APP_RES_DOACCREDIT_POST also lacks the .do ending its neighbours have.
     */
    String MDP_API_FEEDBACK_EXCEPTION_QUERY_LIST="/exceptionReportMdpControl/listException.do";
    String MDP_API_FEEDBACK_EXCEPTION_GET="/exceptionReportMdpControl/getException.do";
    String MDP_API_SBMA_APP_RES_APPLY_POST="/appResource/applyList.do";
    String SMD_API_SBMA_APP_RES_DOACCREDIT_POST="/appResource/auditFeedback";
    String MDP_API_APP_SILENT_INSTALL="/appManagerControl/silentInstall.do?type=json";
    String MDP_API_APPTYPE_QUERY_LIST="/appTypeServiceControl/queryAppTypelist.do?type=json";
    String MDP_API_APPTYPE_SAVE="/appTypeServiceControl/saveAppType.do?type=json";
    String MDP_API_APPTYPE_GET_BY_ID="/appTypeServiceControl/getAppTypeById.do?type=json";
    String MDP_API_APPTYPE_UPDATE="/appTypeServiceControl/updateAppType.do?type=json";
    String MDP_API_APPTYPE_DELETE="/appTypeServiceControl/deleteAppType.do?type=json";
    String MDP_API_APP_GET_APP_TYPE_LIST="/mam/dict/getDictByType.do";
    String MDP_API_APP_GET_STATISTICS_CONTORL ="/pamsAppStatisticsContorl/appStatistics.do";
    String MDP_API_APP_GET_COMMENT_LIST="/pamsReviewReplyApi/appReviewList.do";
    String MDP_API_APP_GET_COMMENT_DETAIL="/pamsReviewReplyApi/appReviewDetail.do";
    String MDP_API_APP_GET_COMMENT_REPLY_LIST="/pamsReviewReplyApi/appReviewReplyList.do";
    String MDP_API_APP_ADD_COMMENT_REPLY="/pamsReviewReplyApi/appReviewer.do";
    String MDP_API_APP_DEL_COMMENT_BY_ID="/pamsReviewReplyApi/appReviewDel.do";
    String MDP_API_APP_DEL_COMMENT_REPLY_BY_ID="/pamsReviewReplyApi/appReviewReplyDel.do";
    String MDP_API_APP_GET_ALL_APP_LIST="/pamsReviewReplyApi/getAllAppList.do";

    String MDP_API_APP_GET_FEEDBACK_LIST="/feedback/pamsContorl/listFeedback.do";
    String MDP_API_APP_GET_FEEDBACK_DETAIL="/feedback/pamsContorl/getFeedback.do";
    String MDP_API_APP_GET_FEEDBACK_REPLY_LIST="/feedback/pamsContorl/listReply.do";
    String MDP_API_APP_ADD_FEEDBACK_REPLY="/feedback/pamsContorl/reply.do";
    String MDP_API_APP_DEL_FEEDBACK_BY_ID="/feedback/pamsContorl/deleteFeedback.do";
    String MDP_API_APP_DEL_FEEDBACK_REPLY="/feedback/pamsContorl/deleteReply.do";

    /**
     * The sysconfig paths share /syms/sysconfig/ and differ only in the final action; none carries
     * a query string.
     */
    String MDP_API_SYSCONFIG_GET_BY_TYPE="/syms/sysconfig/getType.do";
    String MDP_API_SYSCONFIG_GET_BY_NAME="/syms/sysconfig/query.do";
    String MDP_API_SYSCONFIG_GET_BY_CODE="/syms/sysconfig/getByCode.do";
    String MDP_API_SYSCONFIG_GET_BY_ID="/syms/sysconfig/getById.do";
    String MDP_API_SYSCONFIG_UPDATE_VALUE="/syms/sysconfig/updateValue.do";
    String MDP_API_SYSCONFIG_UPDATE="/syms/sysconfig/update.do";
    String MDP_API_SYSCONFIG_SAVE="/syms/sysconfig/save.do";

    /**
     * The department path keeps its own ?type=json; the release-scope paths sit under
     * /appManagerControl/sbma/.
     */
    String MDP_API_DEP_ENABLE="/pmag/register/delDepartment.do?type=json";
    String MDP_API_GET_RELEASE_SCOPE="/appManagerControl/sbma/getPublishArea.do";
    String MDP_API_SET_RELEASE_SCOPE="/appManagerControl/sbma/editPublishArea.do";
    String MDP_API_SET_APP_ROAMING_ABLE="/appManagerControl/editAppRoaming.do";
    /**
     * APP漫游
     */
    String ROAM_SERVER_URL="APP_ROAM_CENTER_URL";

    /**
     * A path without .do or a query string, unlike most API paths in this interface.
     */
    String ROAM_CENTER_API_GET_ALL_RELEASE_SCOPE="/api/division/treeList";

    //APP管理种类mdp、res
    String MS_TYPE_MDP="1";
    /**
     * Management types are 0 PAMS, 1 MDP and 2 RES. The role root ids below are 0, -1 and -2, the
     * type code negated, so type 2 has root id -2; the minus sign is part of the text.
     */
    String MS_TYPE_RES="2";
    String MS_TYPE_PAMS="0";

    //角色菜单、角色应用用的
    String ROLE_ROOT_ID_MS_TYPE_PAMS="0";
    String ROLE_ROOT_ID_MS_TYPE_MDP="-1";
    String ROLE_ROOT_ID_MS_TYPE_RES="-2";

    /*
     * 人园系统查询接口
     */
    //查询可申请资源列表
    String PRS_API_QUERY_RESLIST="/resource/queryResPkgList.do";
    //增加资源申请
    String PRS_API_BATCH_ADD_APPLYINFO="/resapply/batchAddApplyInfo.do";
    //审批、查询申请资源列表
    String PRS_API_QUERY_RESAPPLYLIST="/resapply/queryResApplyList.do";
    //审批、查询申请资源信息
    String PRS_API_QUERY_RESAPPLYINFO="/resapply/toResApplyDetail.do";


    //查询资源信息
    String PRS_API_QUERY_RES_TAB="/drs/getDataSourceInfo.do";
    //资源信息dataType
    String PRS_ERS_SOURCE_TYPE_DATASOURCE="01";

    /**
     * 资源相关的
     */
    String RES_RATIFY_STATUS_DSH="01";//待审核
    /**
     * Ratify states are two-digit strings 01 to 03, while the apply states below are one-digit 1
     * to 4; 01 and 1 are different strings, so the sets do not compare equal even where the
     * meanings match.
     */
    String RES_RATIFY_STATUS_YSH="02";//已审核
    String RES_RATIFY_STATUS_YJJ="03";//已拒绝

    /**
     * 资源申请 状态
     * 待审核，已审核，已拒绝，已到期
     */
    String RES_APPLY_STATUS_DSH="1";//待审核
    String RES_APPLY_STATUS_YSH="2";//已审核
    String RES_APPLY_STATUS_YJJ="3";//已拒绝
    String RES_APPLY_STATUS_YQS="4";//已到期


    /*
     * app使用范围相关
     */
    //app使用授权变更类型：部门范围变更、用户名单变更
    String APPUSEAREA_TYPE_DEP="dep";//部门范围变更
    /**
     * The two change types are the lower-case words dep and person rather than numeric codes.
     */
    String APPUSEAREA_TYPE_PERSON="person";//用户名单变更
    //接口用到的
    String COMMON_CODE_APP_USE_AREA_TYPE="appusearea";

    //应用更新类型类型
    String APP_UPDATE_INFO_TYPE_NEW="1";//新应用
    /**
     * 1 marks a new app and 2 a new release of an existing one.
     */
    String APP_UPDATE_INFO_TYPE_UPDATE="2";//新版本

    //角色对应的rule
    String RULE = "8b8cefb44d795099014d795256a40004";

    //公户平台相关的
    String JXMS_SERVER_URL="JXMS_SERVER_URL"; //常规的接口地址
    /**
     * JXMS_SERVER_URL and JXMS_SERVICE_NO_URL are key names; the operation names that follow are
     * PascalCase words, except JXMS_JX_COLUMN_UPLOAD_IMAGE, which is a path, and STATUS and
     * START_STATUS, which are the plain values 0 and 1.
     */
    String JXMS_SERVICE_NO_URL="JXMS_SERVICE_NO_URL"; //服务号相关的接口地址

    String JXMS_JX_TYPE_LIST="QueryTypeList"; //获取栏目列表
    String JXMS_JX_ADD_TYPE_LIST="AddJxType"; //添加栏目列表
    String JXMS_JX_COLUMN_LIST="QueryColumnList"; // 抓取栏目列表
    String JXMS_JX_COLUMN_GRAB_CONFIG_GET="GetColumnGrabConfigById"; // 抓取栏目配置
    String JXMS_JX_COLUMN_GRAB_CONFIG_UPDATE="UpdateColumnGrabConfig"; // 修改栏目抓取配置
    String STATUS="0";
    String START_STATUS="1";
    String JXMS_JX_TYPE_DETAIL="QueryTypeDetail"; //获取栏目详情
    String JXMS_JX_UPDATE_TYPE="UpdateJxType"; //修改栏目
    String JXMS_JX_START_TYPE="StartJxType"; //开启栏目
    String JXMS_JX_STOP_TYPE="StopJxType"; //停用栏目
    String JXMS_JX_COLUMN_UPLOAD_IMAGE="/uploadImg.do"; // 栏目上传图片
    String RSS_SERVER_URL="RSS_SERVER_URL"; // 栏目上传的服务器地址

    String JXMS_JX_INFORMATION_LIST = "QueryInformationList"; // 已发布信息列表
    String JXMS_JX_INFORMATION_ADD = "AddInformation"; // 添加信息
    String JXMS_JX_INFORMATION_VIEW = "ViewInformation"; // 查看信息
    String JXMS_JX_INFORMATION_EDIT = "EditInformation"; // 编辑信息
    String JXMS_JX_INFORMATION_DEL = "DelInformation"; // 删除信息
    String JXMS_JX_INFORMATION_PUBLISH = "PublishInformation"; // 信息发布

    String JXMS_JX_START_COLUMN = "StartColumn"; // 开启抓取栏目
    String JXMS_JX_STOP_COLUMN = "StopColumn"; //停用抓取栏目

    /** 单位信息 */

    String JXMS_METHOD_JX_GET_TYPE_MANAGER = "QueryChannelProxyPersons";
    String JXMS_METHOD_JX_SAVE_TYPE_MANAGER = "SetChannelProxy";

    /** 工作圈 */

    String JXMS_MOMENT_TOPIC_LIST = "JXMS_MOMENT_TOPIC_LIST";
    /**
     * These moment keys hold their own field names as text, like the upper-case MDP keys.
     */
    String JXMS_MOMENT_TOPIC_DELETE = "JXMS_MOMENT_TOPIC_DELETE";
    String JXMS_MOMENT_COMMENT_LIST = "JXMS_MOMENT_COMMENT_LIST";
    String JXMS_MOMENT_COMMENT_DELETE = "JXMS_MOMENT_COMMENT_DELETE";

    /**
     * 设备供应商sms
     */
    String SMS_A_ADDRESS = "aURL";//连接地址
    String SMS_A_IS_SUPPORT_LONG_SMS = "isSupportLongSMS";//是否支持长短信
    String SMS_A_SERVICE_ID = "serviceId";//业务Id
    String SMS_A_FEE_USER_TYPE = "feeUserType";//用户类型
    String SMS_A_MAX_LENGTH = "maxLength";//最大长度
    String SMS_A_FEE_TYPE = "feeType";//资费类型
    String SMS_A_FEE_TERMINAL_TYPE = "feeTerminalType";//短信类型
    String SMS_A_FIXED_FEE = "fixedFee"; //资费值
    String SMS_A_FEE_CODE = "feeCode";//资费编码
    String SMS_A_FEE_TERMINAL_ID = "feeTerminalId";//终端编码

    /**
     * Each carrier has five keys built from its prefix (mobile, unicom, telecom) plus Name,
     * Gateway, Switch, Code or Flag; unicom plus Gateway gives unicomGateway, the text of
     * SMS_UNICOM_GATEWAY. The section keys below follow the same prefixes.
     */
    String SMS_MOBILE_NAME = "mobileName";//移动网关id
    String SMS_MOBILE_GATEWAY = "mobileGateway";//移动网关url
    String SMS_MOBILE_SWITCH = "mobileSwitch";//移动网关switch
    String SMS_MOBILE_CODE = "mobileCode";//移动网关code
    String SMS_MOBILE_FLAG = "mobileFlag";//移动网关flag

    String SMS_UNICOM_NAME = "unicomName";//联通网关id
    String SMS_UNICOM_GATEWAY = "unicomGateway";//联通网关
    String SMS_UNICOM_SWITCH = "unicomSwitch";//联通是否启用
    String SMS_UNICOM_CODE = "unicomCode";//联通运营商代码
    String SMS_UNICOM_FLAG = "unicomFlag";//联通发送类型

    String SMS_TELECOM_NAME = "telecomName";//电信网关id
    String SMS_TELECOM_GATEWAY = "telecomGateway";//电信网关
    String SMS_TELECOM_SWITCH = "telecomSwitch";//电信是否启用
    String SMS_TELECOM_CODE = "telecomCode";//电信运营商代码
    String SMS_TELECOM_FLAG = "telecomFlag";//电信发送类型

    String SMS_OPERATOR_NAME = "operatorName";//运营商名称
    String SMS_OPERATOR_SWITCH = "operatorSwitch";//运营商启动还是禁用状态

    /**
     * Generic key words name and switch, not tied to a carrier prefix.
     */
    String SMS_REAR_NAME = "name";//参数名称
    String SMS_REAR_NAME_SWITCH = "switch";//参数状态

    String MOBILE_SECTION = "mobileSection";
    String UNICOM_SECTION = "unicomSection";
    String TELECOM_SECTION = "telecomSection";


    String IS_SEND_SMS_SERVICE_START = "sendSms";
    String IS_READ_SMS_SERVICE_START = "readSms";
    String IS_RECEIVE_SMS_SERVICE_START = "receiveSms";

    /**
     * Both sleep times are the int 4000; given to Thread.sleep, which counts milliseconds, that is
     * four seconds.
     */
    int SLEEP_TIME_OF_SEND_THREAD = 4000;
    int SLEEP_TIME_OF_READ_THREAD = 4000;

    /**
     * The cache size of 80 is smaller than the list size of 100.
     */
    int DEFAULT_SMS_LIST_CACHE_SIZE = 80;
    int DEFAULT_SMS_LIST_SIZE = 100;

    /**
     * Acknowledgement codes are ints, 0 for success and 1 for failure, unlike the string flags
     * elsewhere.
     */
    int ACK_SUCCESS = 0;
    int ACK_FAIL = 1;

    /**
     * 6 marks hand-off to the gateway; SEND_SMS_OK 1 and SEND_SMS_FAILURE 9 below are the send
     * states for the SMS table.
     */
    String SEND_SMS_TO_GATEWAY_OK = "6";

    /**
     * Read markers are 0 and the negative texts -1 and -2; as strings they match only with the
     * minus sign included.
     */
    String SEND_SMS_Unread = "0";
    String SEND_SMS_TOREAD = "-1";
    String SEND_SMS_HAVE_READ = "-2";

    //SMS表格发送状态
    String SEND_SMS_OK = "1";
    String SEND_SMS_FAILURE = "9";

    /**
     * An int limit of 10 send attempts.
     */
    int MAX_SENDTIMES = 10;

    String SMS_STATE = "smsState";

    String MDP_SYSCONF_APP_LOGO_FILE_PATH = "APP_LOGO_FILE_PATH";


    /**
     * ENAAS相关配置
     */

    String ENAAS_USE_TURE = "1";

    /**
     * Per its comment, only 1 enables the service; ENAAS_USE_TURE above holds that 1, and an
     * equals test against it is false for any other text and for null.
     */
    String SYSCONF_ENAAS_USE = "enaas_use"; //1使用，其他不使用
    String SYSCONF_ENAAS_URL = "enaas_url";//ENAAS地址
    String SYSCONF_ENAAS_VERSION = "enaas_version";//ENAAS版本
    String SYSCONF_ENAAS_SYSID = "enaas_sysid";//ENAAS上获取的系统id

    /**
     * The three RA id keys end in mj, xj and fzfzt, the same suffixes as PERSON_TYPE_MJ (1),
     * PERSON_TYPE_XJ (2) and PERSON_TYPE_FZFZT (3).
     */
    String SYSCONF_ENAAS_RA_ID_MJ = "enaas_ra_id_mj";//民警的RA ID

    String SYSCONF_ENAAS_RA_ID_XJ = "enaas_ra_id_xj";//协警的RA ID

    String SYSCONF_ENAAS_RA_ID_FZFZT = "enaas_ra_id_fzfzt";//辅助用户的RA ID

    /**
     *证书通用申请返回执行的回调方法
     *
     */
    String UPMS_POWER_JWTAPPLY_ID = "JWTAPPLY";


    /**
     * fjms配置
     */
    String FJMS_NOTICE_STARTUSE = "1";
    /**
     * Notice type 0 is delete and 1 department update; a result flag of 0 is success, and per its
     * comment the notice key is on only for 1.
     */
    String FJMS_NOTICE_TYPE_DEL = "0";
    String FJMS_NOTICE_TYPE_UPDATEDEP = "1";
    String FJMS_RST_FLAG_SUCCESS = "0";
    String SYSCONF_FJMS_NOTICE_USE = "fjms_notice_use"; //1使用，其他不使用
    String SYSCONF_FJMS_NOTICE_URL = "fjms_notice_url";

    /**
     * 人员状态
     */
    String SYSCONF_PERSON_STATE_CHECK = "personstatecheck";

    /**
     * The word on, the same text as D_GETGWCERT.
     */
    String PERSON_STATE_CHECK_TRUE = "on";//true需要验证

    /**
     * oauth口中的业务系统在字典表中配code：pn_appId
     */
    String CODETYPE_PN_APP_ID = "pn_appId";


    /**
     * Department types are the lower-case words org and dept.
     */
    String DEPTYPE_ORG = "org";

    String DEPTYPE_DEPT = "dept";

    /**
     * 视频会议前缀
     */
    String VIDEO_NO_PREFIX = "video_no_prefix";
    /**
     * 视屏状态1开启，2关闭
     */
    String VIDEO_OPEN_STATE_OPEN = "1";
    /**
     * 设备码有效
     */
    String CODE_STATUS_ENABLE = "1";

    /**
     * 用户是否拥有卡、手机双加
     */
    String CARD_MOBILE_ADD_ENABLE = "1";
    /**
     * 系统配置 是否允许双加
     */
    String SYSCONF_CARD_MOBILE_ADD = "userCardMobileAdd";

    /**
     *获取pams接口地址
     * */
    String PAMS_API_URL = "PAMS_API_URL";

    /**
     * gprs功能开关
     */
    String CODETYPE_GPRS_POWER = "GPRSPOWER";

    /**
     * 上报方式
     */
    String GPRSREPORT_TYPE_DEP="DEP";

    String GPRSREPORT_TYPE_PERSON="PERSON";

    String SYSCONF_PERSON_CODE_SIZE="codeSize";//允许用户名最大长度

    /**
     * http请求方法
     */
    String HTTP_METHOD_GET = "GET";
    /**
     * Standard HTTP method names; HTTP treats method names as case-sensitive, so equals against
     * these upper-case texts matches only the exact names.
     */
    String HTTP_METHOD_POST = "POST";
    String HTTP_METHOD_HEAD = "HEAD";
    String HTTP_METHOD_OPTIONS = "OPTIONS";
    String HTTP_METHOD_PUT = "PUT";
    String HTTP_METHOD_DELETE = "DELETE";
    String HTTP_METHOD_TRACE = "TRACE";

    String SYSCONF_FILE_AGENT_URL = "FILE_AGENT_URL";

    /**
     * 审批状态
     */
    String KOAL_STATE_DSH = "0"; // 待审核
    String KOAL_STATE_YSH = "1"; // 已审核

    //公户平台相关的配置
    /**
     * 开通权限
     * all:全部人员
     * select:选择单位
     */
    String JXMS_SERVICE_NO_ORDER_PERMISSION_ALL = "1";
    /**
     * The comment above speaks of all and select, but the values are 1 and 2; stored settings hold
     * the digits.
     */
    String JXMS_SERVICE_NO_ORDER_PERMISSION_SELECT = "2";

    /**
     * 公户订阅类型
     * all:全部订阅
     * free:免费订阅
     */
    String JXMS_SERVICE_NO_ORDER_TYPE_ALL = "1";
    /**
     * Likewise the order type: all is 1 and free is 2.
     */
    String JXMS_SERVICE_NO_ORDER_TYPE_FREE = "2";


    /**
     * 是否订阅公户标志
     * 1.订阅公户
     * 0.未订阅公户
     */
    String PERSON_JX_FLAG_IS = "1";
    /**
     * 1 subscribed, 0 not subscribed.
     */
    String PERSON_JX_FLAG_NOT_IS = "0";

    /**
     * 网厅供应商es数据校验相关
     */
    String FA_SERVER_URL = "FA_SERVER_URL";

    //es文件存储服务器地址
    String FA_DOWNLOAD = "FA_DOWNLOAD";

    /**
     * 空中写卡
     */
    String WRITE_CARD_AIR_STATE_INITAL = "0";
    /**
     * Over-the-air write states are 0 to 4 and 6; no constant here uses 5, so a stored 5 matches
     * none of them.
     */
    String WRITE_CARD_AIR_STATE_APPROVE = "1";
    String WRITE_CARD_AIR_STATE_GETCERT = "2";
    String WRITE_CARD_AIR_STATE_WRITE = "3";
    String WRITE_CARD_AIR_STATE_WRITE_FAIL = "4";
    String WRITE_CARD_AIR_STATE_REVOKE = "6";

    /**
     * 证书厂商
     */
    String WRITE_CARD_COM_JIT = "1";
    String WRITE_CARD_COM_KR = "2";

    String CODETYPE_WRITECARD_AIR_STATE = "WRITECARD_AIR_STATE";

    //人员信息临时表审批状态
    String PERSON_TMP_APPROVAL_STATE_INIT = "0"; // 待审批
    /**
     * Approval states 0 pending, 1 passed and 2 refused.
     */
    String PERSON_TMP_APPROVAL_STATE_PASS = "1"; // 已通过
    String PERSON_TMP_APPROVAL_STATE_REFUSE = "2"; // 未通过

    // 人员信息临时内容存储附件路径
    String SYSCONF_PERSON_TMP_ENCLOSURE_PATH = "PERSON_TMP_ENCLOSURE_PATH";

    //福建监管平台推送地址
    String SYSCONF_MSGPUSH_FJJG_APPID = "msgpush_fjjg_appid";
    // 注销单点推送地址
    String SYSCONF_MSGPUSH_REVOKE_APPID = "msgpush_revoke_appid";

    /**
     * Key names for the revoke database connection settings; they hold the names of the URL, user
     * and password entries, not those values.
     */
    String REVOKE_SQLSERVER_URL = "revoke_sqlserver_url";
    String REVOKE_SQLSERVER_USERNAME = "revoke_sqlserver_username";
    String REVOKE_SQLSERVER_PASSWORD = "revoke_sqlserver_password";

    //注销前提醒时间
    String REVOKE_REMIND_TIME = "revoke_remind_time";
    //注销周期
    String REVOKE_OVER_TIME = "revoke_over_time";

    /**
     * 定时同步数据到大数据平台开关
     */
    //同步启用/禁用 开关
    String SYS_CONFIG_SYN_THIRD_START_FLAG  = "SYN_THIRD_START_FLAG";
    /**
     * The value 0 for the sync switch key above.
     */
    String SYS_CONFIG_SYN_THIRD_START  = "0";

    //informix sql类型
    // 1：新增，2：更新，3：删除
    String SMCS_REPORT_TYPE_SAVE = "1";
    /**
     * Informix SQL types 1 save, 2 update and 3 delete.
     */
    String SMCS_REPORT_TYPE_UPDATE = "2";
    String SMCS_REPORT_TYPE_DEL = "3";

    // 人员部门变化同步informix开关
    String SMCS_DEPARTMENT_PERSON_SWITCH = "SMCS_DEPARTMENT_PERSON_SWITCH";
    // 应用状态informix开关
    String SMCS_APP_STATUS_SWITCH = "SMCS_APP_STATUS_SWITCH";
    // 安全卡informix开关
    String SMCS_DEVICE_SWITCH = "SMCS_DEVICE_SWITCH";
    // 人员接口时间戳
    String SMCS_PERSON_TIMESTAMP = "SMCS_PERSON_TIMESTAMP";
    // 部门接口时间戳
    String SMCS_DEPARTMENT_TIMESTAMP = "SMCS_DEPARTMENT_TIMESTAMP";
    // 安全卡接口时间戳
    String SMCS_DEVICE_TIMESTAMP = "SMCS_DEVICE_TIMESTAMP";
    // 应用接口时间戳
    String SMCS_APP_TIMESTAMP = "SMCS_APP_TIMESTAMP";

    // 应用新增、修改接口地址
    String SMCS_APP_SAVE_URL = "/api/public/app/save";
    // 应用状态同步接口地址
    String SMCS_APP_STATUS_SAVE_URL = "/api/public/app/saveStatus";
    // 安全卡新增、修改接口地址
    String SMCS_DEVICE_SAVE_URL = "/api/public/person/device/save";
    // 安全卡删除接口地址
    String SMCS_DEVICE_DELETE_URL = "/api/public/person/device/delete";
    // 部门新增、修改接口地址
    String SMCS_DEPARTMENT_SAVE_URL = "/api/public/person/org/save";
    // 部门删除接口地址
    String SMCS_DEPARTMENT_DELETE_URL = "/api/public/person/org/delete";
    // 人员新增、修改接口地址
    String SMCS_PERSON_SAVE_URL = "/api/public/person/save";
    // 人员删除接口地址
    String SMCS_PERSON_DELETE_URL = "/api/public/person/delete";
    // 安全运营应用token
    String SMCS_TOKEN = "SMCS_TOKEN";
    // 上报调用次信息表的数据类型 1.人员信息，2.部门信息，3.应用信息，4.安全卡信息，5应用状态信息
    String SMCS_REPORT_DATA_TYPE_PERSON = "1";
    /**
     * Report data types run 1 to 5, but PERSON_APPAUTH and APP_STATUS both hold 5, so an equals
     * check against either accepts the same 5 and the stored type alone does not separate them.
     */
    String SMCS_REPORT_DATA_TYPE_DEP = "2";
    String SMCS_REPORT_DATA_TYPE_APP = "3";
    String SMCS_REPORT_DATA_TYPE_DEVICE = "4";
    String SMCS_REPORT_DATA_TYPE_PERSON_APPAUTH = "5";
    String SMCS_REPORT_DATA_TYPE_APP_STATUS = "5";

    // 上报调用次信息表的flag类型 0.成功，1.失败
    String SMCS_REPORT_FLAG_SUCCESS = "0";
    String SMCS_REPORT_FLAG_FAIL = "1";


    /**
     * The words single and double select one certificate or a signing and encryption pair.
     */
    String CERT_INAIR_ISUSERSINGLECERT_SINGLE="single";          //申请签名加密单证书类型

    String CERT_INAIR_ISUSERSINGLECERT_DOUBLE="double";         //申请签名加密双证书类型

    /**
     * These hold false and true, equal to STR_FALSE and STR_TRUE, and Boolean.parseBoolean turns
     * them into the matching primitives.
     */
    String CERT_INAIR_ISNEEDVERYFY_NO ="false";                    //提交申请参数 是否携带 cetbuffer false不携带，true携带

    String CERT_INAIR_ISNEEDVERYFY_YES ="true";

    /**
     * A lower-case header name; servlet getHeader matches header names without regard to case, so
     * a request sending Request-Integrity is found too.
     */
    String REQUEST_COMPLETE_HEADER_KEY = "request-integrity";       //请求完整性校验-请求头对应key

    /**
     * Static html pages under /view/error, like SAFEFILTER_INFO_TIMEOUTURL.
     */
    String DATA_MODIFICATION_PAGE = "/view/error/dataModification.html";     //数据篡改的页面地址

    String ERROR_PAGE = "/view/error/error.html";     //错误提示页面地址

    String RESPONSE_DATA_BE_FALSIFIED = "data-falsified";           //篡改数据页面跳转标记url变量code

    String NEED_HIDE_CONFIGS_CODE = "need_hide_configs_code";           //前端隐藏的配置项

    String FAST_DFS_SERVER_URL = "FAST_DFS_SERVER_URL"; // DFS服务器地址

    /**
     * The field is named FAST_DFS_USRID but its text is FAST_DFG_USRID; lookups use the text, so
     * an entry stored under FAST_DFS_USRID does not match it.
     */
    String FAST_DFS_USRID = "FAST_DFG_USRID";       //DFS usrid

    String FAST_DFS_SECRET = "FAST_DFS_SECRET";         //DFS secret

    /**
     * The old and new push settings come in pairs with old_ and new_ prefixes; the cache keys read
     * old_pn_cache and new_pn_cache without fjjg, though their field names include FJJG.
     */
    String ZZ_NEW_PN_CONFIG = "zz_new_pn_config";          //郑州新版配置

    String ZZ_OLD_PN_CONFIG = "zz_old_pn_config";         //郑州旧版配置

    String OLD_PN_RECEIVE_TYPE = "old_pn_receive_type";         //旧版推送识别类型

    String NEW_PN_RECEIVE_TYPE = "new_pn_receive_type";         //新版推送识别类型

    String OLD_PN_URL = "old_pn_url";     //旧版推送地址

    String NEW_PN_URL = "new_pn_url";     //新版推送地址

    String OLD_PN_FJJG_APP_ID = "old_pn_fjjg_appid";      //旧版福建监管appid

    String NEW_PN_FJJG_APP_ID = "new_pn_fjjg_appid" ;     //新版福建监管appid

    String OLD_PN_FJJG_CACHE = "old_pn_cache" ;      //旧版福建监管缓存

    String NEW_PN_FJJG_CACHE = "new_pn_cache" ;     //新版福建监管缓存

    /**
     * Dotted keys; the dots are ordinary characters in the key text.
     */
    String SESSION_AUTO_DELAY = "session.autodelay";
    String SESSION_TIMEOUT = "session.timeout";

    String CLUSTER_SWITCH = "cluster.switch";

    String SYSTEM_LOGO_URI = "system_logo_uri";//系统logo路径

    /**
     * Key names for token, refresh-token and code expiry settings.
     */
    String OAUTH_TOKEN_EXPIRE_IN = "token_expire_in";
    String OAUTH_REFRESH_TOKEN_EXPIRE_IN = "refresh_token_expire_in";
    String COMMON_CODE_APP_LIMIT_DEFAULT = "appLimitDefault";
    String OAUTH_CODE_EXPIREIN_CODE = "CODE_EXPIREIN";

    /**
     * 鉴权策略相关配置
     */
    // 鉴权策略
    String STRATEGY_CHECK = "strategy_check";
    // 是否按卡类型校验
    String IS_DISTINGUISH_CARDTYPE = "is_distinguish_cardtype";
    // 同一人员使用同一卡时是否按同一卡类型校验
    String PER_PERSON_PER_CARD_PER_CERT = "per_person_per_card_per_cert";
    /**
     * Checking modes 0 none, 1 by card, 2 by certificate; PCCM_TYPE_UNLIMITED below is the word
     * unlimited.
     */
    String PER_PERSON_PER_CARD_PER_CERT_NON = "0";
    String PER_PERSON_PER_CARD_PER_CERT_CARD = "1";
    String PER_PERSON_PER_CARD_PER_CERT_CERT = "2";
    // 同一人员是否可绑定同一类型卡/证书
    String PERSONCARDCERT_MODE="person_card_cert_type_mode";
    String PCCM_TYPE_UNLIMITED="unlimited";

    // 北京供应商鉴权地址
    String GLS_URL_KEY="gls_url";
    String GLS_QUERY_URL_KEY="gls_query_url";
    String GLS_ADDITIONLOCATIONINFO_URL_KEY="gls_additionlocationinfo_url";

    String CERT_IN_AIR_SUPPORT_HAISI = "cert_in_air_support_haisi";

    // 信息安全推送地址
    String SMCS_URL = "SMCS_URL";

    // app使用范围临时包上报接口地址
    String APP_PERSON_LIMITS_PREREPORT_URI = "/api/public/report/preReport";
    // app使用范围上报接口地址
    String APP_PERSON_LIMITS_REPORT_URI = "/api/public/app/permissions/report";
    // app使用范围临时包上报提交接口地址
    String APP_PERSON_LIMITS_REPORT_COMMIT_URI = "/api/public/report/commitReport";
    // app人员授权临时表
    String SMCS_TABLE_T_APP_PERMISSIONS = "t_app_permissions";

    // 删除app审批临时数据信息
    String DELETE_PERSON_APP_LIMIT_TMP = "/empower/empowercontroller/deleteAppEmpowerTmp.do";

    /**
     * xpush 推送配置
     */
    String XPUSH_ISDEPLOY = "xpush_isdeploy"; // 是否部署xpush
    /**
     * xpush_appId keeps a capital I, so its key matches only with that exact case.
     */
    String XPUSH_IP = "xpush_ip"; // xpush的ip地址
    String XPUSH_PORT = "xpush_port"; // xpush的部署端口
    String XPUSH_APPID = "xpush_appId"; // xpush的服务器上为当前服务器分配的不同的appId
        //福州短客户端的配置
    String XPUSH_RECEIVE_TYPE = "xpush_receive_type"; // xpush的接收识别类型


    // 政治部和政法委xpush地址
    String ZZ_XPUSH_APPID_MJ = "zz_xpush_appId_mj";
    /**
     * Separate mj and fj keys for app ids and for topics.
     */
    String ZZ_XPUSH_APPID_FJ = "zz_xpush_appId_fj";

    // 政治部和政法委消息推送topic
    String ZZ_XPUSH_TOPIC_MJ = "zz_xpush_topic_mj";
    String ZZ_XPUSH_TOPIC_FJ = "zz_xpush_topic_fj";

    //苏州市局精准移动IOS和福州市局长治治
    String PUSHUSE_MJ = "pushuse_mj";
    String PUSHUSE_FJ = "pushuse_fj";

    /**
     * Push channel types 1 old pn, 2 new pn and 3 xpush.
     */
    String PUSH_USE_TYPE_PN_OLD = "1";
    String PUSH_USE_TYPE_PN_NEW = "2";
    String PUSH_USE_TYPE_XPUSH = "3";

    // 苏州推善管推送配置
    String SZ_XPUSH_SAFECLIENT_APPID = "xpush_safeclient_appid";

    String SZ_XPUSH_SAFECLIENT_TOPIC = "xpush_safeclient_topic";

    String UPMS_MENU_BLACK_CODE = "upms.menu.black.code";

    /**
     * Menu ids APPMANAGER06, 07 and 12 are fixed texts matched exactly.
     */
    String APP_TO_PERSON_MENU_ID = "APPMANAGER06";

    String PERSON_TO_APP_MENU_ID = "APPMANAGER07";

    String APP_AUTH_MENU_ID = "APPMANAGER12";

}

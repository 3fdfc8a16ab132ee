-- The seed rows that the jobs need, written after the schema.

-- the root department and the administrator (login admin / admin123; the id '0' is the
-- built-in administrator's)
INSERT INTO T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD, TREE_ID, TREE_CODE) VALUES ('8888888888', '0', '000000', '根单位', '0', 1, 1, '-8888888888-', '-000000-');
INSERT INTO T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, PASSWORD, CLIENT_LOCK_STATE, LOGIN_ERROR_TIMES)
VALUES ('0', '管理员', 'admin', '8888888888', '000000', '0', '0192023a7bbd73250516f069df18b500', '0', 0);

-- system settings that the code reads
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sys', 'sys', '系统设置', NULL, NULL, NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('maxLoginErrorTimes', 'maxLoginErrorTimes', '最大登录错误次数', '5', 'sys', '连续输错密码达到该次数后锁定');

-- menus: a top menu (PARENT_ID '0') for each part, under it each module's page (index.do)
INSERT INTO T_UPMS_SYSPOWER (ID, PARENT_ID, NAME, LINK, LINK_PAGE, ORDER_FIELD) VALUES
('bims', '0', '基础信息', NULL, NULL, 1),
('bims01', 'bims', '单位管理', '/bims/DepManageControler/', 'bims/depManage/default/index', 1),
('bims02', 'bims', '人员管理', '/bims/UserManageControler/', 'bims/personManage/default/index', 2),
('bims03', 'bims', '临时人员', '/bims/PersonTmpControler/', 'bims/personTmp/default/index', 3),
('bims04', 'bims', '人员照片', '/tdms/personImgController/', 'tdms/personImg/default/index', 4),
('scms', '0', '安全卡管理', NULL, NULL, 2),
('scms01', 'scms', '安全卡', '/scms/devicecontroller/', 'scms/manage/default/index', 1),
('scms02', 'scms', '手机号绑定', '/scms/deviceaddmobilecontroller/', 'scms/addmobile/default/index', 2),
('scms03', 'scms', '终端申请', '/scms/applyterminalcontroller/', 'scms/applyterminal/default/index', 3),
('scms04', 'scms', '认证', '/scms/AuthenticationController/', 'scms/authentication/default/index', 4),
('scms05', 'scms', '设备历史', '/scms/devicehistorycontroller/', 'scms/devicehistory/default/index', 5),
('scms06', 'scms', '空中发证', '/scms/issuingCertInAir/', 'scms/certinair/default/index', 6),
('strategy', '0', '策略管理', NULL, NULL, 3),
('strategy01', 'strategy', '策略', '/strategy/StrategyController/', 'strategy/strategy/default/index', 1),
('strategy02', 'strategy', '策略日志', '/strategy/StrategyLogController/', 'strategy/strategyLog/default/index', 2),
('syms', '0', '系统管理', NULL, NULL, 4),
('syms01', 'syms', '系统配置', '/syms/sysconfigcontroller/', 'syms/sysconfig/default/index', 1),
('syms02', 'syms', '设备信息配置', '/syms/dinfo_sysconfigcontroller/', 'syms/sysconfig/default/dinfoIndex', 2),
('syms03', 'syms', '报表条件', '/rptms/conditionmanager/', 'rptms/conditionmanager/default/index', 3),
('syms04', 'syms', '文件管理', '/tims/fileuploadcontroller/', 'tims/fileupload/default/index', 4),
('mdp', '0', '移动应用', NULL, NULL, 5),
('mdp01', 'mdp', '应用权限审批', '/accredit/appPowerApproveController/', 'mdp/accredit/default/index', 1),
('mdp02', 'mdp', '应用评论', '/app/AppCommentManagerController/', 'app/commentManager/default/index', 2),
('mdp03', 'mdp', '应用反馈', '/app/AppFeedBackManagerController/', 'app/feedBackManager/default/index', 3),
('mdp04', 'mdp', '资源类型', '/rsms/restypecontroller/', 'rsms/restype/default/index', 4),
('mdp05', 'mdp', '资源授权', '/rsms/resourceempowermgcontroller/', 'rsms/resourceempowermg/default/index', 5);

-- the administrator's role holds every menu
INSERT INTO T_UPMS_SYSROLE (ID, NAME, TYPE, IS_DEFAULT) VALUES ('admin', '系统管理员', '0', '0');
INSERT INTO T_UPMS_SYSROLE_POWER (SYSROLE_ID, SYSPOWER_ID) SELECT 'admin', ID FROM T_UPMS_SYSPOWER;
INSERT INTO T_UPMS_PERSON_ROLE (PERSON_ID, SYS_ROLE_ID) VALUES ('0', 'admin');

-- bims

-- settings that the department, person, photo and temporary-person jobs read (each only where
-- another part has not seeded it; defaultPass, the new persons' password, comes with sso)
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'bims', 'bims', '基础信息设置', NULL, NULL, NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'bims');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'expBimsDepFileName', 'expBimsDepFileName', '单位导出文件名', '单位信息', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'expBimsDepFileName');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'expBimsDepFileTitle', 'expBimsDepFileTitle', '单位导出标题', '单位信息', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'expBimsDepFileTitle');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'expBimsUserFileName', 'expBimsUserFileName', '人员导出文件名', '人员信息', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'expBimsUserFileName');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'expBimsUserFileTitle', 'expBimsUserFileTitle', '人员导出标题', '人员信息', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'expBimsUserFileTitle');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'maxExcelCount', 'maxExcelCount', '导出的最大行数', '5000', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'maxExcelCount');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'cardcount', 'cardcount', '发卡模式', 'more', 'bims', 'one：新增人员时同时申请一张卡；more：按 addPersonDevice 申请' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'cardcount');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'addPersonDevice', 'addPersonDevice', '新增人员时申请的卡类型', NULL, 'bims', '卡类型代码，逗号分隔；为空时不申请' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'addPersonDevice');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'codeSize', 'codeSize', '警号最大长度', '10', 'bims', '6 到 32' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'codeSize');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'showPersonalNo', 'showPersonalNo', '显示私人手机号', '0', 'bims', '0 显示' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'showPersonalNo');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'updatemobile', 'updatemobile', '可改已开通卡的手机号', '0', 'bims', '0 可改，1 不可改' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'updatemobile');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'can_not_delete_state', 'can_not_delete_state', '不能删除人员的卡状态', '3', 'bims', '卡状态代码，逗号分隔' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'can_not_delete_state');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'can_not_edit_state', 'can_not_edit_state', '不能修改的卡状态', '3', 'bims', '卡状态代码，逗号分隔' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'can_not_edit_state');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'isSetSysRole', 'isSetSysRole', '新人员给默认角色', '0', 'bims', '0 给' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'isSetSysRole');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'syninfo_pagesize', 'syninfo_pagesize', '同步每页最大数量', '100', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'syninfo_pagesize');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'fjms_notice_use', 'fjms_notice_use', '通知辅警系统', '0', 'bims', '1 通知' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'fjms_notice_use');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'fjms_notice_url', 'fjms_notice_url', '辅警系统通知地址', 'http://localhost:8080/fjms/notice', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'fjms_notice_url');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'FAST_DFS_SERVER_URL', 'FAST_DFS_SERVER_URL', '文件服务地址', 'http://localhost:8080/fileserver', 'bims', '文件存于 fileserver.dir 设置的目录' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'FAST_DFS_SERVER_URL');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'PERSON_IMG_DIR', 'PERSON_IMG_DIR', '头像导入目录', '/home/person_img', 'bims', '头像批量导入只读此目录下的文件夹' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'PERSON_IMG_DIR');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'FAST_DFG_USRID', 'FAST_DFG_USRID', '文件服务用户', 'pams', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'FAST_DFG_USRID');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'FAST_DFS_SECRET', 'FAST_DFS_SECRET', '文件服务密钥', 'pams', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'FAST_DFS_SECRET');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'PERSON_TMP_ENCLOSURE_PATH', 'PERSON_TMP_ENCLOSURE_PATH', '预录入附件目录', 'target/person_tmp', 'bims', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'PERSON_TMP_ENCLOSURE_PATH');

-- common codes of the person form and the person import (a top code, its TYPE empty, and the
-- codes under it, their TYPE the top code's ID)
INSERT INTO T_COMMONCODE (ID, CODE, NAME, TYPE, STATUS, ORDER_FIELD) VALUES
('bims_sex', 'sex', '性别', NULL, '1', 1),
('bims_sex_1', '1', '男', 'bims_sex', '1', 1),
('bims_sex_2', '2', '女', 'bims_sex', '1', 2),
('bims_2011', '2011', '职位', NULL, '1', 2),
('bims_2011_1', '1', '科员', 'bims_2011', '1', 1),
('bims_2011_2', '2', '科长', 'bims_2011', '1', 2),
('bims_2012', '2012', '警种', NULL, '1', 3),
('bims_2012_1', '01', '治安', 'bims_2012', '1', 1),
('bims_2012_2', '02', '刑侦', 'bims_2012', '1', 2),
('bims_2012_3', '03', '交警', 'bims_2012', '1', 3),
('bims_grade', 'grade', '等级', NULL, '1', 4),
('bims_grade_1', '1', '一级', 'bims_grade', '1', 1),
('bims_grade_2', '2', '二级', 'bims_grade', '1', 2),
('bims_ptype', 'PERSON_TYPE', '人员类型', NULL, '1', 5),
('bims_ptype_1', '1', '民警', 'bims_ptype', '1', 1),
('bims_ptype_2', '2', '辅警', 'bims_ptype', '1', 2),
('bims_job', 'job', '岗位', NULL, '1', 6),
('bims_job_1', '1', '值班', 'bims_job', '1', 1),
('bims_job_2', '2', '巡逻', 'bims_job', '1', 2);

-- the fields of the person form (TYPE 0 the person's own, 1 custom)
INSERT INTO T_BIMS_FIELD_CONFIG (ID, NAME, FIELD_NAME, SEQ, TYPE, DISPLAY_STATE_LIST, DISPLAY_STATE_DETAIL, CAN_EDIT) VALUES
('bims_fc_code', '账号', 'code', 1, '0', '0', '0', '0'),
('bims_fc_name', '姓名', 'name', 2, '0', '0', '0', '0'),
('bims_fc_sex', '性别', 'sex', 3, '0', '0', '0', '0'),
('bims_fc_identifier', '身份证号', 'identifier', 4, '0', '0', '0', '0'),
('bims_fc_police', '警种', 'police', 5, '0', '0', '0', '0'),
('bims_fc_position', '职位', 'position', 6, '0', '0', '0', '0'),
('bims_fc_mobile', '手机号', 'mobile', 7, '0', '0', '0', '0'),
('bims_fc_officePhone', '办公电话', 'officePhone', 8, '0', '1', '0', '0'),
('bims_fc_extra1', '车牌号', 'carNo', 9, '1', '0', '0', '0');

-- scms

-- settings that the card, application, authentication and terminal report jobs read
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('scms', 'scms', '安全卡设置', NULL, NULL, NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES
('sysModel', 'sysModel', '发卡模式', '0', 'scms', '含 0 时按 scms_cardapply_needflow 决定是否走审批；只含 1 时申请即已审批；为空时直接为已写卡'),
('scms_cardapply_needflow', 'scms_cardapply_needflow', '安全卡申请需审批', '1', 'scms', '1 走 safeCard 审批流程'),
('userCardMobileAdd', 'userCardMobileAdd', '审批后补录手机号', '0', 'scms', '1 时审批通过的卡为待补录手机号'),
('isCheckDeivce', 'isCheckDeivce', '写卡时校验卡号已登记', 'false', 'scms', 'true 校验'),
('video_no_prefix', 'video_no_prefix', '视频编号前缀', 'V', 'scms', NULL),
('is_support_cert_update', 'is_support_cert_update', '支持证书更新', '0', 'scms', '1 支持'),
('enaas_use', 'enaas_use', '使用身份认证服务', '0', 'scms', '1 审批通过时提交身份认证信息'),
('enaas_sysid', 'enaas_sysid', '身份认证服务系统号', 'pams', 'scms', NULL),
('enaas_url', 'enaas_url', '身份认证服务地址', 'http://localhost:18095/enaas', 'scms', NULL),
('tr_switch', 'tr_switch', '终端日志级联上报', '0', 'scms', '1 上报'),
('tr_tURL', 'tr_tURL', '终端日志上报地址', 'http://localhost:18096/tr', 'scms', NULL),
('tr_mmpcode', 'tr_mmpcode', '上报单位代码', '000000', 'scms', NULL),
('tr_cardName', 'tr_cardName', '安全卡名称', '安全卡', 'scms', NULL),
('tr_cardVersion', 'tr_cardVersion', '安全卡版本', '1.0', 'scms', NULL);

-- common codes of the card pages (a top code, its TYPE empty, and the codes under it)
INSERT INTO T_COMMONCODE (ID, CODE, NAME, TYPE, STATUS, ORDER_FIELD) VALUES
('scms_2000', '2000', '卡类型', NULL, '1', 20),
('scms_2000_1', '1', 'SIM卡', 'scms_2000', '1', 1),
('scms_2000_2', '2', 'USBKey', 'scms_2000', '1', 2),
('scms_2000_3', '3', 'TF卡', 'scms_2000', '1', 3),
('scms_2000_4', '4', '视频加密卡', 'scms_2000', '1', 4),
('scms_2001', '2001', '卡状态', NULL, '1', 21),
('scms_2001_0', '0', '待审批', 'scms_2001', '1', 1),
('scms_2001_1', '1', '已审批', 'scms_2001', '1', 2),
('scms_2001_3', '3', '已写卡', 'scms_2001', '1', 3),
('scms_2001_4', '4', '暂停', 'scms_2001', '1', 4),
('scms_2001_5', '5', '已提交认证', 'scms_2001', '1', 5),
('scms_2001_6', '6', '待补录手机号', 'scms_2001', '1', 6),
('scms_2001_11', '11', '已撤卡', 'scms_2001', '1', 7),
('scms_useType', 'useType', '卡用途', NULL, '1', 22),
('scms_useType_0', '0', '手机', 'scms_useType', '1', 1),
('scms_useType_1', '1', '警务终端', 'scms_useType', '1', 2),
('scms_2015', '2015', '运营商', NULL, '1', 23),
('scms_2015_1', '1', '移动', 'scms_2015', '1', 1),
('scms_2015_2', '2', '联通', 'scms_2015', '1', 2),
('scms_2015_3', '3', '电信', 'scms_2015', '1', 3),
('scms_2013', '2013', '绑定方式', NULL, '1', 24),
('scms_2013_0', '0', '不绑定', 'scms_2013', '1', 1),
('scms_2013_1', '1', 'IMEI', 'scms_2013', '1', 2),
('scms_2013_2', '2', 'IMSI', 'scms_2013', '1', 3),
('scms_enaas', 'enaasState', '身份认证状态', NULL, '1', 25),
('scms_enaas_1', '1', '验证通过', 'scms_enaas', '1', 1),
('scms_enaas_2', '2', '未通过', 'scms_enaas', '1', 2),
('scms_enaas_3', '3', '加卡失败', 'scms_enaas', '1', 3),
('scms_enaas_4', '4', '提交失败', 'scms_enaas', '1', 4),
('scms_enaas_5', '5', '提交成功', 'scms_enaas', '1', 5),
('scms_2020', '2020', '终端类型', NULL, '1', 26),
('scms_2020_1', '1', '手机', 'scms_2020', '1', 1),
('scms_2020_2', '2', '平板', 'scms_2020', '1', 2),
('scms_2021', '2021', '终端品牌', NULL, '1', 27),
('scms_2021_1', '1', '华为', 'scms_2021', '1', 1),
('scms_2021_2', '2', '小米', 'scms_2021', '1', 2),
('scms_2022', '2022', '终端系统', NULL, '1', 28),
('scms_2022_1', '1', 'Android', 'scms_2022', '1', 1),
('scms_2022_2', '2', 'iOS', 'scms_2022', '1', 2);

-- cert
-- the certificate interface (-D) and the CAs behind it, by carrier (_LT, _DX) and person type (_FJ):
-- every variant points at the CA stand-in on this machine; the plain one uses the interface's own CA,
-- _LT JIT, _DX KOAL, the _FJ ones the simple CA (with review of revoke, delay, renew and unfreeze)
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL', 'D_URL', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo', 'D_devCardNo', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword', 'D_devPassword', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType', 'D_algType', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert', 'd_useThirdCert', '使用的CA', '0', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert', 'D_isNeedVeryfi_cert', '撤销、延期、更新、解冻需审核', 'false', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays', 'D_validityBeforeLimitDays', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL_LT', 'D_URL_LT', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo_LT', 'D_devCardNo_LT', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword_LT', 'D_devPassword_LT', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType_LT', 'D_algType_LT', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert_LT', 'd_useThirdCert_LT', '使用的CA', '1', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert_LT', 'D_isNeedVeryfi_cert_LT', '撤销、延期、更新、解冻需审核', 'false', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays_LT', 'D_validityBeforeLimitDays_LT', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL_DX', 'D_URL_DX', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo_DX', 'D_devCardNo_DX', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword_DX', 'D_devPassword_DX', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType_DX', 'D_algType_DX', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert_DX', 'd_useThirdCert_DX', '使用的CA', '2', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert_DX', 'D_isNeedVeryfi_cert_DX', '撤销、延期、更新、解冻需审核', 'false', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays_DX', 'D_validityBeforeLimitDays_DX', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL_FJ', 'D_URL_FJ', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo_FJ', 'D_devCardNo_FJ', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword_FJ', 'D_devPassword_FJ', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType_FJ', 'D_algType_FJ', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert_FJ', 'd_useThirdCert_FJ', '使用的CA', '3', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert_FJ', 'D_isNeedVeryfi_cert_FJ', '撤销、延期、更新、解冻需审核', 'true', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays_FJ', 'D_validityBeforeLimitDays_FJ', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL_LT_FJ', 'D_URL_LT_FJ', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo_LT_FJ', 'D_devCardNo_LT_FJ', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword_LT_FJ', 'D_devPassword_LT_FJ', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType_LT_FJ', 'D_algType_LT_FJ', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert_LT_FJ', 'd_useThirdCert_LT_FJ', '使用的CA', '3', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert_LT_FJ', 'D_isNeedVeryfi_cert_LT_FJ', '撤销、延期、更新、解冻需审核', 'true', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays_LT_FJ', 'D_validityBeforeLimitDays_LT_FJ', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_URL_DX_FJ', 'D_URL_DX_FJ', '发证接口地址', 'http://localhost:18083/ca', 'D', '本机的 CA 替身（standin.ca.CaStandIn）');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devCardNo_DX_FJ', 'D_devCardNo_DX_FJ', '设备卡号', 'dev0001', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_devPassword_DX_FJ', 'D_devPassword_DX_FJ', '设备口令', '111111', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_algType_DX_FJ', 'D_algType_DX_FJ', '算法类型', '2', 'D', '1 RSA，2 SM2');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('d_useThirdCert_DX_FJ', 'd_useThirdCert_DX_FJ', '使用的CA', '3', 'D', '0 发证接口自身，1 吉大，2 格尔，3 简易CA');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_isNeedVeryfi_cert_DX_FJ', 'D_isNeedVeryfi_cert_DX_FJ', '撤销、延期、更新、解冻需审核', 'true', 'D', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('D_validityBeforeLimitDays_DX_FJ', 'D_validityBeforeLimitDays_DX_FJ', '证书到期前允许延期的天数', '30', 'D', '-1 不允许');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('per_person_per_card_per_cert', 'per_person_per_card_per_cert', '每人每卡类型发证方式', '1', 'D', '0 不限，1 每种卡类型一张已发证的卡，2 每人一张');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('person_card_cert_type_mode', 'person_card_cert_type_mode', '每人可申请的卡类型', 'unlimited', 'D', 'unlimited 不限；否则为卡类型代码，| 分组');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('cert_in_air_support_haisi', 'cert_in_air_support_haisi', '空中发证支持海思', 'false', 'D', 'true 时空中签发的加密密钥以 PKCS7 返回');

-- card types (common code type 2000), read by the certificate-in-the-air checks
INSERT INTO T_COMMONCODE (ID, CODE, NAME, TYPE, STATUS, ORDER_FIELD) VALUES ('2000_6', '6', '贴膜卡', 'scms_2000', '1', 6);
INSERT INTO T_COMMONCODE (ID, CODE, NAME, TYPE, STATUS, ORDER_FIELD) VALUES ('2000_9', '9', '软证书', 'scms_2000', '1', 9);

-- sso
-- single sign-on settings: the login types offered (1 user and password, 0 security card), the
-- bills' key pair and certificate (cert/, paths from the program's working directory), the bills'
-- lifetime in minutes, the application platform that answers a person's application rights (the
-- mobile platform's stand-in on this machine, standin.mdp.MobilePlatformServer), the page size of the synchronisation interfaces and
-- the password a reset gives
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_logintype', 'sso_logintype', '单点登录方式', '0,1', 'sys', '1 用户名密码，0 安全卡');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('ifCheckDeivce', 'ifCheckDeivce', '登录验证安全卡', 'false', 'sys', 'true 时登录须验证安全卡及其绑定');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_privatekey_gettype', 'sso_privatekey_gettype', '票据私钥获取方式', '0', 'sys', '0 密钥库文件，1 私钥串');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_algorithm', 'sso_algorithm', '票据签名算法', 'RSA', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_keystory_filepath', 'sso_keystory_filepath', '票据密钥库文件', '003_pams/src/main/resources/cert/sso.jks', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_keystory_password', 'sso_keystory_password', '票据密钥库密码', 'pamssso', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_cer_alias', 'sso_cer_alias', '票据密钥别名', 'sso', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_cer_filepath', 'sso_cer_filepath', '票据验证证书', '003_pams/src/main/resources/cert/sso.cer', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_bill_indate', 'sso_bill_indate', '票据有效时长（分钟）', '120', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('sso_appplateformurl', 'sso_appplateformurl', '接入平台应用权限地址', 'http://localhost:18087/mdp/mamApi', 'sys', NULL);
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'syninfo_pagesize', 'syninfo_pagesize', '同步接口每页最大数量', '200', 'sys', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'syninfo_pagesize');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'defaultPass', 'defaultPass', '默认密码', '123456', 'sys', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'defaultPass');

-- rest
-- menus of the strategies' terminal lists (the other modules of this part have their menus above);
-- the administrator's role holds them too
INSERT INTO T_UPMS_SYSPOWER (ID, PARENT_ID, NAME, LINK, LINK_PAGE, ORDER_FIELD) VALUES
('strategy03', 'strategy', '终端黑名单', '/strategy/StrategyTerminalController/', 'strategy/terminal/default/blackIndex', 3),
('strategy04', 'strategy', '终端白名单', '/strategy/StrategyTerminalController/', 'strategy/terminal/default/whiteIndex', 4);
INSERT INTO T_UPMS_SYSROLE_POWER (SYSROLE_ID, SYSPOWER_ID) VALUES ('admin', 'strategy03'), ('admin', 'strategy04');

-- settings groups of the short messages, shared files, reports, pushes and the central control
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES
('sms', 'sms', '短信设置', NULL, NULL, NULL),
('tims', 'tims', '共享文件设置', NULL, NULL, NULL),
('smcs', 'smcs', '集中管控上报', NULL, NULL, NULL),
('readSms', 'readSms', '短信读取线程', 'off', 'sms', 'on 时启动时开启读取线程'),
('sendSms', 'sendSms', '短信发送线程', 'off', 'sms', 'on 时启动时开启发送线程'),
('smsGatewayUrl', 'smsGatewayUrl', '短信网关地址', 'http://localhost:18091/sms', 'sms', '本机的短信网关替身（standin.sms.SmsGatewayStandIn）'),
('smsInterval', 'smsInterval', '短信读写间隔（秒）', '10', 'sms', NULL),
('mobileSection', 'mobileSection', '移动号段', '134#135#136#137#138#139#147#150#151#152#157#158#159#178#182#183#184#187#188#198', 'sms', '以#分隔'),
('unicomSection', 'unicomSection', '联通号段', '130#131#132#145#155#156#166#175#176#185#186', 'sms', '以#分隔'),
('telecomSection', 'telecomSection', '电信号段', '133#149#153#173#177#180#181#189#191#199', 'sms', '以#分隔'),
('mobileCode', 'mobileCode', '移动端口号', '10657001', 'sms', NULL),
('unicomCode', 'unicomCode', '联通端口号', '10655001', 'sms', NULL),
('telecomCode', 'telecomCode', '电信端口号', '10659001', 'sms', NULL),
('timsShareFileMaxSize', 'timsShareFileMaxSize', '共享文件大小上限（MB）', '20', 'tims', NULL),
('timsShareFileSuffixLimited', 'timsShareFileSuffixLimited', '禁止上传的文件后缀', 'exe,bat,sh,jsp', 'tims', '以逗号分隔'),
('timerReportLocation', 'timerReportLocation', '定时报表存放目录', 'report/timer', 'sys', '应用根目录下'),
('pnPushUrl', 'pnPushUrl', '推送服务器地址', 'http://localhost:18092/push', 'sys', '本机的推送服务器替身（standin.push.PushServerStandIn）'),
('pnPushAppId', 'pnPushAppId', '推送应用ID', 'pams', 'sys', NULL),
('SMCS_URL', 'SMCS_URL', '集中管控地址', 'http://localhost:18093', 'smcs', '本机的集中管控替身（standin.smcs.SmcsStandIn）'),
('SMCS_USERNAME', 'SMCS_USERNAME', '集中管控账号', 'pams', 'smcs', NULL),
('SMCS_PASSWORD', 'SMCS_PASSWORD', '集中管控口令', 'pams123', 'smcs', NULL),
('SMCS_DEPARTMENT_PERSON_SWITCH', 'SMCS_DEPARTMENT_PERSON_SWITCH', '部门、人员上报开关', 'on', 'smcs', 'on 开启'),
('SMCS_DEVICE_SWITCH', 'SMCS_DEVICE_SWITCH', '安全卡上报开关', 'on', 'smcs', 'on 开启'),
('SMCS_APP_STATUS_SWITCH', 'SMCS_APP_STATUS_SWITCH', '应用、应用统计上报开关', 'on', 'smcs', 'on 开启'),
('SMCS_DEPARTMENT_TIMESTAMP', 'SMCS_DEPARTMENT_TIMESTAMP', '部门上报时间戳', '0', 'smcs', NULL),
('SMCS_PERSON_TIMESTAMP', 'SMCS_PERSON_TIMESTAMP', '人员上报时间戳', '0', 'smcs', NULL),
('SMCS_DEVICE_TIMESTAMP', 'SMCS_DEVICE_TIMESTAMP', '安全卡上报时间戳', '0', 'smcs', NULL),
('SMCS_APP_TIMESTAMP', 'SMCS_APP_TIMESTAMP', '应用上报时间戳', '0', 'smcs', NULL);

-- the device-info groups (the D settings hold TYPE 'D') and the two diversion flags ('0' not diverted)
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'D', '-Dinfo', '设备信息配置', NULL, NULL, NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE ID = 'D' OR CODE = '-Dinfo');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES
('D_LT_GROUP', '-Dinfo_LT', '设备信息配置（联通）', NULL, NULL, NULL),
('D_DX_GROUP', '-Dinfo_DX', '设备信息配置（电信）', NULL, NULL, NULL),
('D_FJ_GROUP', '-Dinfo_FJ', '设备信息配置（辅警）', NULL, NULL, NULL),
('D_LT_FJ_GROUP', '-Dinfo_LT_FJ', '设备信息配置（联通辅警）', NULL, NULL, NULL),
('D_DX_FJ_GROUP', '-Dinfo_DX_FJ', '设备信息配置（电信辅警）', NULL, NULL, NULL),
('-Dinfo_IS_DIVERSION_COM', '-Dinfo_IS_DIVERSION_COM', '运营商是否分流', '0', NULL, '0 不分流'),
('-Dinfo_IS_DIVERSION_PERSONTYPE', '-Dinfo_IS_DIVERSION_PERSONTYPE', '人员类型是否分流', '0', NULL, '0 不分流');

-- short message states
INSERT INTO T_COMMONCODE (ID, CODE, NAME, TYPE, STATUS, ORDER_FIELD) VALUES
('smsState', 'smsState', '短信状态', NULL, '1', 9000),
('smsState_0', '0', '待发送', 'smsState', '1', 0),
('smsState_1', '1', '已发送', 'smsState', '1', 1),
('smsState_2', '2', '发送失败', 'smsState', '1', 2),
('smsState_3', '3', '已接收', 'smsState', '1', 3);

-- words a short message may not hold
INSERT INTO T_SMS_KEYWORD (KEYWORD) VALUES ('法轮'), ('赌博');

-- a report of the persons of a department and its timer (daily, stopped until it is set to run)
INSERT INTO T_RPTMS_CONDITION (ID, NAME, CODE, TYPE, VALUE_TYPE, DATA, DEFAULT_VALUE, NOTE, CREATOR_ID, CREATE_TIME) VALUES
('depId', '单位', 'depId', '5', 'normal', NULL, '8888888888', NULL, '0', SYSDATE);
INSERT INTO T_RPTMS_REPORT_MODULE (ID, NAME, TYPE, REPORT_SQL) VALUES
('depPersons', '单位人员', 'Custom', 'select p.CODE, p.NAME, p.MOBILE from T_PERSON p where p.DEP_ID = :depId and p.FLAG = ''0'' order by p.ORDER_FIELD');
INSERT INTO T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, EXECUTE_CYCLE, CRON, START_TIME, CONDITIONS, STATE) VALUES
('depPersonsDaily', '单位人员日报', 'depPersons', '1', '2', NULL, TRUNC(SYSDATE) + 1/24, 'depId=8888888888', '0');

-- iface
-- mobile platform roles (PamsConst.MDP_ROLE_ID_*)
INSERT INTO T_MDP_ROLE (ID, NAME) VALUES ('0', '游客');
INSERT INTO T_MDP_ROLE (ID, NAME) VALUES ('1', '开发者');
INSERT INTO T_MDP_ROLE (ID, NAME) VALUES ('2', '自由提供者');
INSERT INTO T_MDP_ROLE (ID, NAME) VALUES ('3', '单位管理员');
INSERT INTO T_MDP_ROLE (ID, NAME) VALUES ('4', '系统管理员');
-- settings of the terminal power web service (RequestPowerService)
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('terminalbindtype', 'terminalbindtype', '安全卡绑定方式', '1', 'sys', '0 不绑定，1 与人员，2 IMSI，3 IMEI，多种以逗号分隔');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('pwdModifyMonthBetween', 'pwdModifyMonthBetween', '提示修改密码的月数', '3', 'sys', '');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('strategy_check', 'strategy_check', '安全接入策略校验', '0', 'sys', '1 开启');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('_B_CheckDeivce', '_B_CheckDeivce', '安全接入验证方式', '1', 'sys', '0 不绑定，1 安全卡，2 IMEI，3 IMSI，4 自主绑定IMEI，5 自主绑定IMSI，6 IMEI+IMSI，7 自主绑定三者');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) VALUES ('_B_SUPPROT_THIRD', '_B_SUPPROT_THIRD', '支持第三方安全卡接入', '0', 'sys', '1 支持');

-- function
-- the mobile platform, its authorisation service (UAS) and the resource service (prs): the
-- stand-in standin.mdp.MobilePlatformStandIn on this machine
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'MDP_SERVER_URL', 'MDP_SERVER_URL', '移动平台地址', 'http://localhost:18087/mdp', 'sys', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'MDP_SERVER_URL');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'UAS_SERVER_URL', 'UAS_SERVER_URL', '授权服务地址', 'http://localhost:18087/uas', 'sys', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'UAS_SERVER_URL');
INSERT INTO T_SYSTEM_CONFIG (ID, CODE, NAME, VALUE, TYPE, NOTE) SELECT 'prs_url', 'prs_url', '资源服务地址', 'http://localhost:18087/prs', 'sys', NULL FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_SYSTEM_CONFIG WHERE CODE = 'prs_url');

-- rest
-- the central control report's test (ReportLogManagerController) as a module of the system menu
INSERT INTO T_UPMS_SYSPOWER (ID, PARENT_ID, NAME, LINK, LINK_PAGE, ORDER_FIELD) VALUES
('syms05', 'syms', '集中管控上报', '/smcs/ReportLogManagerController/', NULL, 5);
INSERT INTO T_UPMS_SYSROLE_POWER (SYSROLE_ID, SYSPOWER_ID) VALUES ('admin', 'syms05');
-- the apps' exception reports (entered at toListException.do) and the resource types' edit page,
-- each a module of the mobile-app menu; the feedback pages stand under app/feedbackManager
INSERT INTO T_UPMS_SYSPOWER (ID, PARENT_ID, NAME, LINK, LINK_PAGE, ORDER_FIELD) VALUES
('mdp06', 'mdp', '主动上报', '/feedback/feedbackManagerController/', 'mdp/feedbackManager/default/listException', 6),
('mdp07', 'mdp', '资源类型维护', '/rsms/resourcemanagecontroller/', 'rsms/typemg/default/addType', 7);
INSERT INTO T_UPMS_SYSROLE_POWER (SYSROLE_ID, SYSPOWER_ID) VALUES ('admin', 'mdp06'), ('admin', 'mdp07');
UPDATE T_UPMS_SYSPOWER SET LINK_PAGE = 'app/feedbackManager/default/index' WHERE ID = 'mdp03';

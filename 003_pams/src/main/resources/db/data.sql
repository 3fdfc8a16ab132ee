-- The seed rows that the jobs need, written after the schema.

-- the root department and the administrator (login admin / admin123; the id '0' is the
-- built-in administrator's)
INSERT INTO T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) VALUES ('8888888888', '0', '000000', '根单位', '0', 1, 1);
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

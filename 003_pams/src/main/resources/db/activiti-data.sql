-- The approval group of the safeCard workflow (the process variable safeCardApprover names its
-- approvers) with the administrator as member; persons join Activiti's users as they are saved.
INSERT INTO ACT_ID_GROUP (ID_, REV_, NAME_, TYPE_) VALUES ('safeCardApprover', 1, '安全卡审批', 'assignment');
INSERT INTO ACT_ID_USER (ID_, REV_, FIRST_) VALUES ('0', 1, '管理员');
INSERT INTO ACT_ID_MEMBERSHIP (USER_ID_, GROUP_ID_) VALUES ('0', 'safeCardApprover');

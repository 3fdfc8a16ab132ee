/*
 * One entry of an app's usage scope, which may be a person or a department, held as four string
 * fields with plain accessors. type says which kind the id and code refer to, and nothing here
 * checks that they agree.
 */
package pams.function.mdp.accredit.bean;

/**
 * 应用使用范围中的一项（人员或单位）
 */
public class AppUseArea {

    /** 人员或单位id */
    private String id;
    /** 编号 */
    private String code;
    /** 名称 */
    private String name;
    /** 类型 */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds one resource's id and name; the shown code only sets and reads them, with no checks or
 * defaults.
 */
package pams.function.mdp.rsms.bean;

/**
 * 资源
 */
public class ResourceBean {

    /** 资源id */
    private String id;
    /** 资源名称 */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

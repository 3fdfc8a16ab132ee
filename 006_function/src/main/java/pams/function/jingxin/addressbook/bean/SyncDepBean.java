/*
 * Holds the department fields inherited from SynDepartment, plus one extra department-type string
 * with a getter and setter.
 */
package pams.function.jingxin.addressbook.bean;

import com.ralvalor.pams.sso.bean.SynDepartment;

public class SyncDepBean extends SynDepartment {
    private String depType;

    public String getDepType() {
        return depType;
    }

    public void setDepType(String depType) {
        this.depType = depType;
    }
}

/*
 * Hibernate entity mapped to T_ADDRESSBOOK_RULE, holding a code, a name and content text, with no
 * behavior of its own.
 */
package pams.function.jingxin.addressbook.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 通讯录规则（T_ADDRESSBOOK_RULE）
 */
@Entity
@Table(name = "T_ADDRESSBOOK_RULE")
public class Rule implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 规则编码
    @Column(name = "CODE")
    private String code;

    // 规则名称
    @Column(name = "NAME")
    private String name;

    // 规则内容
    @Column(name = "CONTENT")
    private String content;

    /**
     * Stays null until the first create, when the uuid generator assigns it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Nothing in this class enforces a unique code. The DAO offers HQL queries for lookups by any
     * field.
     */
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

    /**
     * The content is free text, and its format is up to the code that reads rules.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Builds select statements for the t_user table from a query form. UserForm marks its fields with
 * Condition, and main fills those fields in three different ways, printing the SQL that toSql
 * returns after each change.
 */
import com.we.core.db.form.IEntityForm;
import com.we.core.db.form.support.Condition;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 示例:用表单生成用户表的查询语句
 */
public class UserQuery {

    @Table(name = "t_user")
    public static class User {
        @Id
        private Long userId;
        @Column
        private String userName;
        @Column(name = "user_age")
        private int age;
        @Column(name = "delete_mark")
        private Boolean delete;
        private String remark;
    }

    public static class UserForm implements IEntityForm<User> {
        @Condition(match = Condition.MatchType.LIKE)
        private String userName;
        @Condition(match = Condition.MatchType.GE, connect = Condition.ConnectType.OR)
        private int age = -1;
        @Condition
        private Boolean delete;
    }

    public static void main(String[] args) {
        UserForm form = new UserForm();
        form.userName = "tom";
        form.age = 18;
        System.out.println(form.toSql());

        // An empty string also counts as unset, so this drops the LIKE condition on user_name.
        form.userName = "";
        System.out.println(form.toSql());

        form.age = -1;
        form.delete = true;
        System.out.println(form.toSql());
    }
}

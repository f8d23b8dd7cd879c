/*
 * Builds a SQL select for an entity class from the implementing form object. The entity type comes
 * from the form's generic interface argument. The select lists the entity's fields marked Id or
 * Column. The where clause comes from the form's own Condition-annotated fields whose values are
 * not empty, mapped to columns by matching field names against the entity. Unless the form sets a
 * Condition field named delete, rows are also limited to delete_mark false.
 */
package com.we.core.db.form;

import com.we.core.common.util.StringUtil;
import com.we.core.common.util.Util;
import com.we.core.db.form.support.Condition;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.nutz.dao.Cnd;
import org.nutz.dao.util.cri.Exps;
import org.nutz.dao.util.cri.SqlExpression;
import org.nutz.lang.Mirror;

import tk.mybatis.mapper.code.Style;

/**
 * 表单接口,所有的表单都要继承自此
 *
 * @param <T> 实体类
 */
@Deprecated
public interface IEntityForm<T> {

    /**
     * 生成SQL语句
     *
     * @return select 语句加上查询条件
     */
    default String toSql() {
        Class<?> clazz = this.getEntityClass();
        StringBuilder sb = new StringBuilder();
        // The condition is appended in its string form right after the from clause, so the select
        // must end with the table name.
        sb.append(this.createSelectSql(clazz));
        sb.append(this.resolveCondition(clazz));
        return sb.toString();
    }

    /**
     * 获取T的Class
     *
     * @return 返回T的Class类
     */
    default Class<?> getEntityClass() {
        // Only interfaces the implementing class declares directly are checked, and the first
        // parameterized one is taken whatever it is, so a form inheriting this through a
        // superclass gets null.
        Type[] genericInterfaces = this.getClass().getGenericInterfaces();
        for (Type type : genericInterfaces) {
            if (type instanceof ParameterizedType) {
                Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
                try {
                    // A type argument that is not a plain Class, such as a type variable, fails
                    // the cast and yields null.
                    return (Class<?>) typeArguments[0];
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 创建select 语句
     *
     * @param clazz Class 类
     * @return 返回 sql语句
     */
    default String createSelectSql(Class<?> clazz) {
        StringBuffer sb = new StringBuffer();
        sb.append(" select ");
        Field[] fds = Mirror.me(clazz).getFields();
        // Fields with neither Id nor Column give an empty name and are dropped from the list.
        List<String> columns = Stream.of(fds).map(this::getColumnName).filter(e -> !Util.isEmpty(e)).collect(Collectors.toList());
        Table table = clazz.getAnnotation(Table.class);
        // The entity must carry a Table annotation; its name is used as given.
        sb.append(StringUtil.join(",", columns)).append(" from ").append(table.name());
        return sb.toString();
    }

    /**
     * 获取对应字段的列名
     *
     * @param entity 实体类的 Mirror
     * @param fieldName 字段名
     * @return 列名,找不到字段时返回空字符串
     */
    default String getColumnName(Mirror<?> entity, String fieldName) {
        Field fd;
        try {
            fd = entity.getField(fieldName);
        } catch (NoSuchFieldException e) {
            // The empty name is then used as the column in the condition built from it.
            return "";
        }
        return this.getColumnName(fd);
    }

    /**
     * 获取注解对应的列名
     *
     * @param fd 字段
     * @return 列名
     */
    default String getColumnName(Field fd) {
        if (Util.isEmpty(fd)) {
            return "";
        }
        Id id = fd.getAnnotation(Id.class);
        if (!Util.isEmpty(id)) {
            // Id fields ignore any Column name and are converted from camel case, e.g. userId
            // becomes user_id.
            return tk.mybatis.mapper.util.StringUtil.convertByStyle(fd.getName(), Style.camelhump);
        }
        Column c = fd.getAnnotation(Column.class);
        if (Util.isEmpty(c)) {
            return "";
        }
        // A Column with an empty name falls back to the same conversion as Id.
        return Util.isEmpty(c.name()) ? tk.mybatis.mapper.util.StringUtil.convertByStyle(fd.getName(), Style.camelhump) : c.name();
    }

    /**
     * 从注解中解析出需要的查询条件
     *
     * @param clazz 某个Class类
     * @return 返回条件类Cnd
     */
    default Cnd resolveCondition(Class<?> clazz) {
        Cnd cnd = null;
        // Only fields declared on the form class itself are read, not those of its superclasses.
        Field[] fds = this.getClass().getDeclaredFields();
        Mirror<?> entity = Mirror.me(clazz);
        boolean containDelete = false;
        for (Field fd : fds) {
            // The first used field starts the where clause and its connect type is ignored; each
            // later one is joined by its own AND or OR.
            if (fd.isAnnotationPresent(Condition.class) && !this.isFieldEmpty(fd)) {
                if (fd.getName().equals("delete")) {
                    containDelete = true;
                }
                Object value = Mirror.me(this).getValue(this, fd);
                Condition condition = fd.getAnnotation(Condition.class);
                Condition.MatchType mt = condition.match();
                Condition.ConnectType ct = condition.connect();
                SqlExpression sql;
                String name = this.getColumnName(entity, fd.getName());
                if (mt.toString().equals("like")) {
                    // A like match wraps the value, so abc becomes %abc%.
                    sql = Exps.create(name, mt.toString(), "%" + value + "%");
                } else {
                    sql = Exps.create(name, mt.toString(), value);
                }
                if (cnd == null) {
                    cnd = Cnd.where(sql);
                } else {
                    if (ct.name().equals("AND")) {
                        cnd.and(sql);
                    } else {
                        cnd.or(sql);
                    }
                }
            }
        }
        if (Util.isEmpty(cnd)) {
            // With no usable fields, an empty condition stands in so the delete filter can still
            // be added.
            cnd = Cnd.limit();
        }
        // Setting a non-empty delete field turns off the delete_mark filter.
        if (!containDelete) {
            // The form's conditions are grouped first, so an OR among them cannot bypass the filter.
            cnd = (cnd.where().isEmpty() ? cnd : Cnd.where(cnd.where())).and("delete_mark", "=", false);
        }
        return cnd;
    }

    /**
     * 判断对应的字段是否是空
     *
     * @param fd 字段
     * @return 返回是否
     */
    default boolean isFieldEmpty(Field fd) {
        Object value = Mirror.me(this).getValue(this, fd);
        if (value == null) {
            return true;
        }
        // Primitive int and long fields count as empty only when negative, so 0 is a real filter
        // value and -1 means unset.
        if (fd.getType().getName().equals("int")) {
            if ((Integer) value < 0) {
                return true;
            }
            return false;
        } else if (fd.getType().getName().equals("long")) {
            if ((Long) value < 0) {
                return true;
            }
            return false;
        }
        // Every other type, boxed numbers included, defers to Util.isEmpty.
        return Util.isEmpty(value);
    }
}

/*
 * Defines the runtime field annotation that makes a form field a where condition. It pairs a match
 * operator with a connective that links the condition to the one before it. Each MatchType keeps
 * its SQL operator text.
 */
package com.we.core.db.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询条件注解,标在表单的字段上,该字段参与生成where条件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Condition {

    /**
     * @return 匹配方式,默认等于
     */
    MatchType match() default MatchType.EQ;

    /**
     * @return 与前面条件的连接方式,默认AND
     */
    ConnectType connect() default ConnectType.AND;

    /**
     * 匹配方式,toString()返回SQL运算符
     */
    enum MatchType {
        EQ("="), NE("!="), GT(">"), GE(">="), LT("<"), LE("<="), LIKE("like");

        private final String operator;

        MatchType(String operator) {
            this.operator = operator;
        }

        @Override
        public String toString() {
            // Returning the operator lets the constant go straight into SQL text, so GE yields
            // ">=".
            return operator;
        }
    }

    /**
     * 连接方式
     */
    enum ConnectType {
        AND, OR
    }
}

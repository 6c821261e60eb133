/*
 * Three operator constants: AND and OR for joining conditions, and CONDITION.
 */
package cn.cj.pe.search;

public enum ConditionOperator
{
    AND,
    OR,
    CONDITION
}

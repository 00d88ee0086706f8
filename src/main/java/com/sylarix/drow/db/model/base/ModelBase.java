package com.sylarix.drow.db.model.base;

/**
 * 数据库实体的基类。
 **/
public class ModelBase {
}

package com.ixsarex.idook.mode;

import java.io.Serializable;

/**
 * 数据库实体基类
 */
public interface BaseModel extends Serializable {

}

/*
 * One-method contract from Object to Object; Download uses it to turn an HttpRes into a saved
 * File.
 */
package com.lanraren.tools.libs.http.convert;

/**
 * 请求体或返回结果的转换器，转换失败时抛出CovertRuntimeException
 */
public interface IConvert {

    Object convert(Object obj);
}

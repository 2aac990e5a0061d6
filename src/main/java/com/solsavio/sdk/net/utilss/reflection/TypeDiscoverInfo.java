package com.solsavio.sdk.net.utilss.reflection;

import java.util.List;

//记录发现到的类型参数信息、类信息
public class TypeDiscoverInfo {
    //类型名称（上一级类型的类型参数名称）
    public String parameterName;  //类型参数名称
    //类型
    public Class<?> parameterType; //类型参数类型

    //类型参数列表
    public List<Class<?>> typeArgumentList;//类型参数类型集合

    /**
     * Each instance can link one further TypeDiscoverInfo through extra, forming a nested chain.
     */
    public boolean isGeneric;  //是否是泛型类型
    //扩展的类型信息
    public TypeDiscoverInfo extra;  //扩展类型信息



}

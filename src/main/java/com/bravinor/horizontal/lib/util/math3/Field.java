package com.bravinor.horizontal.lib.util.math3;

/**
 * 域的接口：给出域的零元、单位元和元素的运行时类型。
 * @param <T> 域中元素的类型
 */
public interface Field<T> {

    /**
     * 加法单位元（零）
     */
    T getZero();

    /**
     * 乘法单位元（一）
     */
    T getOne();

    /**
     * 域中元素的运行时类型
     */
    Class<? extends FieldElement<T>> getRuntimeClass();
}

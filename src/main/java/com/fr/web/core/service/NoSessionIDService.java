package com.fr.web.core.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要报表sessionID的服务
 */
public abstract class NoSessionIDService {
    /**
     * 是否接受方法
     */
    public abstract boolean accept(String op);

    /**
     * 处理服务方法
     */
    public abstract void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception;
}

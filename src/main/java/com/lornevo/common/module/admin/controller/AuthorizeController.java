/*
 * Exposes a POST endpoint that trades request parameters for a login token. TokenUtil.valid checks
 * the parameters first. If they fail, the reply is a 200 response whose body carries returnCode
 * "201" and its message from APPConst; otherwise UserService.login resolves a Subject and
 * TokenUtil.response builds the reply.
 */
package com.lornevo.common.module.admin.controller;

import com.google.common.collect.Maps;
import com.lornevo.api.constant.APPConst;
import com.lornevo.common.module.admin.service.UserService;
import com.lornevo.framework.authc.Subject;
import com.lornevo.web.common.TokenUtil;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/authorize")
public class AuthorizeController {

    @Autowired
    @Qualifier("userService")
    private UserService userService;

    @ApiOperation(value = "登录服务", notes = "移动端登录换取token")
    @ApiImplicitParam(name = "userRequest", value = "使用username和password的json格式", required = true, dataType = "LoginUser")
    @RequestMapping(value = "/token", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public ResponseEntity<?> login(@RequestParam Map<String, String> parameter) {
        // Invalid input is reported in the body, not in the HTTP status, so clients must read
        // returnCode.
        if (!TokenUtil.valid(parameter)) {
            Map<String, Object> result = Maps.newHashMap();
            result.put("returnCode", "201");
            result.put("returnMsg", APPConst.getMessage("201"));
            return ResponseEntity.ok(result);
        }
        // The whole parameter map is passed on; login reads username and password and returns null
        // on a failed match, which is handed to TokenUtil.response as is.
        Subject userInfo = userService.login(parameter);
        return TokenUtil.response(userInfo);

    }

}

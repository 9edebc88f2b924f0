package app.user;

/**
 * Each action type maps to a success and an error message code in UserInfoHandler.
 */
public interface UserActions {
	//////////////////////////////////常量//////////////////////////////////
	public static enum ActionType {
		REGISTER, // 注册
		LOGIN, // 登陆
		THIRD_LOGIN, // 第三方登陆
		FORGOT_PASSWORD, // 忘记密码
		MODIFY_PASSWORD, // 修改密码
		MODIFY_NIKENAME, // 修改昵称
		BIND_PHONE, // 绑定手机号
		GET_USER_INFO // 获取用户信息
	}
}

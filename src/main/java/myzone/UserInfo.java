/*
 * Public-field holder for the signed-in user's profile, session and delivery address; every field
 * starts null, zero or false, with online false until it is set.
 */
package myzone;

// 用户信息
public final class UserInfo {
	public String age = null;
	public String sex = null;
	// 昵称
	public String nikeName = null;
	public String phoneNumber = null;
	public String sessionId = null;
	public int hasPassword = 0;
	// 是否在线
	public boolean online = false;
	// 收货人
	public String acceptName = null;
	public String acceptMobile = null;
	public String telphone = null;
	public String acceptAddress = null;
	public int addressId = 0;
}

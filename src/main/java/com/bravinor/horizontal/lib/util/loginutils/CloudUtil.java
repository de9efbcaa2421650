/*
 * Logs a user in through HttpUtil.getToken and turns the JSON reply into an integer result code.
 * When the code is "0" it stores the token and account type in Entity's static fields and saves
 * the credentials through ParamEntity. It also sets Entity.GroupName to a localized label chosen
 * from the account type.
 */
package com.bravinor.horizontal.lib.util.loginutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravinor.horizontal.lib.util.R;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.lib.util.unit.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudUtil {

	private HttpUtil util;

	public CloudUtil() {
		if(util==null){
            util = new HttpUtil();
        }
	}

	/**
	 * 用户登录
	 *
	 * @return 登录结果码：1 返回为空，400 登录错误或code不为0，2 登录成功，21 登录成功且信息完整，30 认证信息不全，3 解析失败
	 */
	public int getToken(Context context,String userName, String passWord) {
		// Holds the result: 1 for an empty reply, 400 for a non-zero code, 3 for a JSON failure
		// and 2 for a success without a type or token. It is reused as a mapped account index
		// before that.
		int type = 0;
		try {
			String result = util.getToken(userName, passWord);
			// 返回值不为空 换取token 并将token存起来 以后使用
			Log.e("ida", "result---login---" + (TextUtils.isEmpty(result) ? "empty" : "received"));
			if (!TextUtils.isEmpty(result)) {
				//登录错误的判断
				if (result.equals("400")) {
					// A raw "400" body counts as a login failure before any JSON parsing is tried.
					return 400;
				}
				JSONObject jsonObject = new JSONObject(result);
				// getString throws JSONException for a missing key. So a reply lacking code,
				// value, type or face_photo ends with result 3.
				String code = jsonObject.getString("code");
				String value = jsonObject.getString("value");
				String type2 = jsonObject.getString("type");
				jsonObject.getString("face_photo");

				if (jsonObject.has("id_status")) {
					jsonObject.getInt("id_status");
				}
				String  strisauth="";
				if (jsonObject.has("auth")) {
					strisauth=jsonObject.getString("auth");
				}
				if (code != null) {
					if (code.equals("0")) {
						boolean flag = false;
						// The token and credentials are stored as soon as code is "0", before the
						// type is examined.
						Entity.token = value;
						ParamEntity.getInstance(context).setLoginInfo(userName, passWord);
						if(!TextUtils.isEmpty(type2)){
							flag = true;
							Entity.type =Integer.parseInt(type2);
							// Maps server type strings to local indexes: "1"→0, "2"→1, "4"→2,
							// "5"→3, "6"→4. Anything else gives -1, which gets the unknown label.
							switch (type2) {
								case "1":
									type=0;
									break;
								case "2":
									type=1;

									break;
								case "4":
									type=2;

									break;
								case "5":
									type=3;

									break;
								case "6":
									type=4;

									break;
								default:
									type=-1;
									break;
							}
							switch (type) {
								case 0:
									Entity.GroupName=Entity.getString(context, R.string.type_government);
									break;
								case 1:
									// Here factory_type 0 picks the flight-control factory label
									// and any other value picks the all-flight label. A missing
									// factory_type throws, which gives result 3.
									if(jsonObject.getInt("factory_type")==0){
										Entity.GroupName=Entity.getString(context,R.string.type_fly_control_factory);
									}else{
										Entity.GroupName=Entity.getString(context,R.string.type_all_flight_factory);
									}


									break;
								case 2:
									Entity.GroupName=Entity.getString(context,R.string.type_plant_pro_team);

									break;
								case 3:
									Entity.GroupName=Entity.getString(context,R.string.type_fly_hande);

									// For type "5" with a non-empty auth, auth "0" returns 21 and
									// any other value returns 30. An empty auth falls through to
									// the common check below.
									if(!TextUtils.isEmpty(strisauth))
									{switch (strisauth)
									{case "0":
										Log.e("ida","都传了");
										return 21;
										default:
										Log.e("ida","认证信息不全");
										return 30;}}


									break;
								case 4:
									Entity.GroupName=Entity.getString(context,R.string.type_plant_pro_company);

									break;
								default:
									Entity.GroupName=Entity.getString(context,R.string.type_unknown);
									break;
							}
						}

						// A non-empty type plus a non-empty token returns 21, so type "4" with
						// value "abc" gives 21. Only an empty type or an empty value reaches
						// result 2.
						if (!TextUtils.isEmpty(value) && flag == true) {
							Entity.token = value;
							ParamEntity.getInstance(context).setLoginInfo(userName, passWord);
							return 21;
						}


						type = 2;
					} else {
						// Any code other than "0" gives 400, and nothing is stored.
						type = 400;
					}
				} else {
					//code==null
					Log.e("ida","code==null");
					type=3;
				}

			} else {
				type = 1;
			}

		} catch (JSONException e) {
			type = 3;
			Log.e("ida", "json" + e.toString());
		}

		return type;
	}


}

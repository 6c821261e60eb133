/*
 * Converts auth enum values between the McsAuthNode nested enums and the McloudAuthNode nested
 * enums, in both directions for every type except UserType. Each method maps a constant to the
 * constant of the same name in the other enum. A null argument, or a constant with no case, yields
 * null rather than an exception.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthNode.PwdType;
import com.chinamobile.mcloud.api.auth.McloudAuthNode.RegTyp;
import com.chinamobile.mcloud.api.auth.McloudAuthNode.ResetType;
import com.chinamobile.mcloud.api.auth.McloudAuthNode.UserType;
import com.huawei.mcs.api.auth.McsAuthNode;

public class McloudAuthAdapterEnum {
	/**
	 * Maps four password kinds. For example, McsAuthNode.PwdType.encrypted becomes
	 * PwdType.encrypted. Any constant outside the four cases falls to default and returns null.
	 */
	public static PwdType passType(McsAuthNode.PwdType passType) {
		PwdType newPassType = null;

		if (passType != null) {
			switch (passType) {
			case encrypted:
				newPassType = PwdType.encrypted;
				break;
			case original:
				newPassType = PwdType.original;
				break;
			case dynamic:
				newPassType = PwdType.dynamic;
				break;
			case thirdParty:
				newPassType = PwdType.thirdParty;
				break;
			default:
				break;
			}
		}
		return newPassType;
	}

	/**
	 * Reverse overload of the password mapping; Java picks between the two by the argument's enum
	 * type, so callers never name the direction.
	 */
	public static McsAuthNode.PwdType passType(PwdType passType) {
		McsAuthNode.PwdType oldPassType = null;
		if (passType != null) {
			switch (passType) {
			case encrypted:
				oldPassType = McsAuthNode.PwdType.encrypted;
				break;
			case original:
				oldPassType = McsAuthNode.PwdType.original;
				break;
			case dynamic:
				oldPassType = McsAuthNode.PwdType.dynamic;
				break;
			case thirdParty:
				oldPassType = McsAuthNode.PwdType.thirdParty;
				break;
			default:
				break;
			}
		}
		return oldPassType;
	}

	/**
	 * Only cellPhone is mapped, so every other registration constant, present or added later,
	 * comes back as null.
	 */
	public static RegTyp regType(McsAuthNode.RegTyp regTyp) {

		RegTyp newRegTyp = null;
		if (regTyp != null) {
			switch (regTyp) {
			case cellPhone:
				newRegTyp = RegTyp.cellPhone;
				break;
			default:
				break;
			}
		}
		return newRegTyp;
	}

	/**
	 * Mirror of the registration mapping above, with the same single cellPhone case.
	 */
	public static McsAuthNode.RegTyp regType(RegTyp regTyp) {

		McsAuthNode.RegTyp oldRegTyp = null;
		if (regTyp != null) {
			switch (regTyp) {
			case cellPhone:
				oldRegTyp = McsAuthNode.RegTyp.cellPhone;
				break;
			default:
				break;
			}
		}
		return oldRegTyp;
	}

	/**
	 * Maps cellPhone and thirdParty; anything else, or null, gives null.
	 */
	public static ResetType resetType(McsAuthNode.ResetType resetType) {
		ResetType newResetType = null;
		if (resetType != null) {
			switch (resetType) {
			case cellPhone:
				newResetType = ResetType.cellPhone;
				break;
			case thirdParty:
				newResetType = ResetType.thirdParty;
				break;
			default:
				break;
			}
		}
		return newResetType;
	}

	/**
	 * Reverse reset mapping with the same two cases.
	 */
	public static McsAuthNode.ResetType resetType(ResetType resetType) {
		McsAuthNode.ResetType oldresetType = null;
		if (resetType != null) {
			switch (resetType) {
			case cellPhone:
				oldresetType = McsAuthNode.ResetType.cellPhone;
				break;
			case thirdParty:
				oldresetType = McsAuthNode.ResetType.thirdParty;
				break;
			default:
				break;
			}
		}
		return oldresetType;
	}

	/**
	 * Maps Mcs user types into Mcloud ones for four constants. There is no reverse overload, so
	 * this conversion only goes from Mcs to Mcloud.
	 */
	public static UserType userType(McsAuthNode.UserType userType) {
		UserType newUserType = null;
		if (userType != null) {
			switch (userType) {
			case account:
				newUserType = UserType.account;
				break;
			case bindMobile:
				newUserType = UserType.bindMobile;
				break;
			case bindEmail:
				newUserType = UserType.bindEmail;
				break;
			case email:
				newUserType = UserType.email;
				break;
			default:
				break;
			}
		}
		return newUserType;
	}

}

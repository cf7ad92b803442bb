package com.valribex.mobile.bean;

/**
 * A flag interface marking classes whose members should not be obfuscated.
 */

public interface UnproguardMembers {

}

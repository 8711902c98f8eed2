package cn.norrovia.base.adv;

/** Created by a module for its native ads. */
public class ULAdvNativeManager {
}

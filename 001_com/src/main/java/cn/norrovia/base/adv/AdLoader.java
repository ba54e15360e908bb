package cn.norrovia.base.adv;

/** An ad module's loader, made when the module inits. */
public class AdLoader {
}

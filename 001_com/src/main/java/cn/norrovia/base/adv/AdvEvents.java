package cn.norrovia.base.adv;

/** AdReporter under the name some ad objects call it by. */
public class AdvEvents extends AdReporter {
}

package cn.norrovia.base;

/** Another name for Log2. */
public class SdkLog extends Log2 {
}

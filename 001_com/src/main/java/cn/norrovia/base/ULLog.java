package cn.norrovia.base;

/** Another name for Log2. */
public class ULLog extends Log2 {
}

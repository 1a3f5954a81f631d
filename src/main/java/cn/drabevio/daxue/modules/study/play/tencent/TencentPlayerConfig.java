/*
 * Declares an empty class with no fields or methods.
 */
package cn.drabevio.daxue.modules.study.play.tencent;

public class TencentPlayerConfig {
}

package uld.sdk;

/**
 * 资源控制文件
 * 
 */
public final class R {
}

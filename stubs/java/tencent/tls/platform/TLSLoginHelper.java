// Stand-in for Tencent TLS (tencent.tls.platform), the IM's sign-in helper: the app only keeps a field of this type, always null (no Tencent TLS here).
package tencent.tls.platform;

public class TLSLoginHelper {
}

package app.shell;

/** What hosts the page's NativeBridge; MainActivity is the one host. */
public interface BridgeHost {
}

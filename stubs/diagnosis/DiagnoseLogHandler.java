package diagnosis;

/** Stand-in for the NGN engine's diagnosis callback (gomobile package diagnosis): told each diagnosis line. */
public interface DiagnoseLogHandler {
    void onDiagnose(String res);
}

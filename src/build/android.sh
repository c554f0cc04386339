#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources).
#  1. unzip each AAR that maven-dependency-plugin copied to $AAR_DIR/{main,test}
#     and put its classes.jar (+ libs/*.jar) into target/classes or target/test-classes;
#  2. link src/main/res + every AAR's res/ with Debian's aapt (v1) against
#     framework-res.apk (API 29) into one resources apk for Robolectric and R.java
#     for the app package; then an R.java for each AAR package from its R.txt;
#  3. write Robolectric's com/android/tools/test_config.properties;
#  4. empty $APP_SRC, which Maven then fills with the app's sources that compile.
set -euo pipefail
: "${FRAMEWORK_RES:?}" "${SRC_MAIN:?}" "${AAR_DIR:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" \
  "${R_DIR:?}" "${RES_APK:?}" "${APP_SRC:?}"
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

unpack() {   # unpack AAR_FILE DEST_DIR CLASSES_DIR
  local aar=$1 dest=$2 classes=$3 jar
  rm -rf "$dest"; mkdir -p "$dest" "$classes"
  unzip -qq -o "$aar" -d "$dest"
  for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
  done
}

res_args=(-S "$SRC_MAIN/res")        # the first -S wins a clash: the app's own res first
libs=()                                  # package=path/to/R.txt of each AAR with resources
for aar in "$AAR_DIR"/main/*.aar; do
  d="$AAR_DIR/unpacked/$(basename "$aar" .aar)"
  unpack "$aar" "$d" "$CLASSES"
  if [ -d "$d/res" ]; then
    # AARs are built for aapt2; two of its forms make aapt v1 fail:
    #   <id name="x"/>                       -> <item type="id" name="x"/>
    #   <attr format="float" name="android:alpha"/> in a styleable -> no format on android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #   android:checkedButton="@id/x" before x's "@+id/x" (a forward reference) -> "@+id/x"
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then          # its code reads its own R class
    libs+=("$(manifest_package "$d/AndroidManifest.xml")=$d/R.txt")
  fi
done
for aar in "$AAR_DIR"/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$AAR_DIR/unpacked-test/$(basename "$aar" .aar)" "$TEST_CLASSES"
done

asset_args=()                            # src/main/assets (the H5 bridge script ...) into the apk
if [ -d "$SRC_MAIN/assets" ]; then asset_args=(-A "$SRC_MAIN/assets"); fi

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$SRC_MAIN/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}" \
  -J "$R_DIR" --output-text-symbols "$AAR_DIR" -F "$RES_APK"

# One R class per AAR package with only the symbols of that AAR's R.txt and the final
# ids from the app's R.txt, as the Android Gradle plugin does. (aapt --extra-packages
# would do it too, but copies every symbol into every package: 57 MB of R.java here.)
for lib in "${libs[@]}"; do
  pkg=${lib%%=*} txt=${lib#*=} out="$R_DIR/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v lib="$txt" '
    NR == FNR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want {
      delete want[$2 " " $3]
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); decl = "int[] " $3 " = " v }
      else decl = "int " $3 " = " $4
      body[$2] = body[$2] "    public static final " decl ";\n"
    }
    END {
      n = 0; for (k in want) n++       # e.g. material 1.4.0 lists appcompat 1.1 drawables
      if (n) printf "note: %s: %d of its symbols are not in the linked resources, left out\n", lib, n > "/dev/stderr"
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
      print "}"
    }' "$txt" "$AAR_DIR/R.txt" > "$out"
done

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC_MAIN/AndroidManifest.xml
android_resource_apk=$RES_APK
android_custom_package=$(manifest_package "$SRC_MAIN/AndroidManifest.xml")
PROPS

rm -rf "$APP_SRC"

#!/usr/bin/env bash
# Called by Maven in generate-sources. Maven puts no AAR on a class path, so the classes of each AAR
# (copied to target/aar) go to the output folders (androidx.test's to the test output). Then Debian's
# aapt, against Debian's framework-res.apk, makes the R classes (the app's and those of the
# libraries whose code reads its own R) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
AAR=target/aar
for aar in $AAR/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
    # aapt 1 reads ids only in the <item type="id"> form.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
  fi
  case $(basename "$dir") in
    monitor|espresso-idling-resource) out=target/test-classes ;;
    *) out=target/classes ;;
  esac
  mkdir -p $out && (cd $out && jar xf "../../$dir/classes.jar")
done
# The WeChat OpenSDK's classes say class version 51 but carry no stack maps (Android does not need
# them); as version 50 the JVM verifies them by type inference instead of refusing them.
python3 - <<'PY'
import pathlib
for f in pathlib.Path("target/classes/com/tencent").rglob("*.class"):
    b = bytearray(f.read_bytes())
    if b[6:8] == b"\x00\x33":
        b[7] = 0x32
        f.write_bytes(bytes(b))
PY
mkdir -p target/generated-sources/r target/assets/fonts
# The app's font: a copy of the Chinese font of Debian's fonts-droid-fallback, under its given name.
cp -u /usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf target/assets/fonts/msyh.ttf
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res \
  -S $AAR/core/res -S $AAR/fragment/res -S $AAR/lifecycle-runtime/res \
  -S $AAR/lifecycle-viewmodel/res -S $AAR/savedstate/res -S $AAR/alipaysdk-android/res \
  --extra-packages androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.alipay.sdk \
  -A target/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r \
  -F target/resources.ap_

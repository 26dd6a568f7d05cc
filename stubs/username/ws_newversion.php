<?php
// Stand-in for the app's web service ws_newversion.php, which cannot be had here. Serve it with
// PHP's built-in server: php -S 127.0.0.1:PORT -t stubs
// It keeps its users in the data folder SKUSERNAMES_DATA (default: skusernames under the system
// temp folder), reads its input from the query, a form or multipart body and a JSON body alike,
// and answers with the key names of com.velrifen.skusernames.common.Const.
$dir = getenv('SKUSERNAMES_DATA') ?: sys_get_temp_dir() . '/skusernames';
if (!is_dir($dir)) {
    mkdir($dir, 0777, true);
}
$dbFile = "$dir/users.json";
$db = is_file($dbFile) ? json_decode(file_get_contents($dbFile), true) : ['nextid' => 1, 'users' => []];
// The app's plain form is ISO-8859-1 and names no charset: such fields are kept as UTF-8.
$_POST = array_map(fn($value) => preg_match('//u', $value) ? $value : iconv('ISO-8859-1', 'UTF-8', $value), $_POST);
$json = json_decode(file_get_contents('php://input'), true);
$in = array_merge($_GET, $_POST, is_array($json) ? $json : []);
$id = (int)($in['userid'] ?? 0);
$user = $db['users'][$id] ?? null;
$avatarFile = "$dir/avatar$id";

function answer($errorCode, $responseString, $result = null)
{
    $envelope = ['errorcode' => $errorCode, 'responsestring' => $responseString];
    if ($result !== null) {
        $envelope['result'] = $result;
    }
    echo json_encode($envelope);
}

function save($db)
{
    global $dbFile;
    file_put_contents($dbFile, json_encode($db));
}

$function = $in['function'] ?? '';
if ($function === 'avatar' && $user && is_file($avatarFile)) {
    header('Content-Type: application/octet-stream');
    readfile($avatarFile);
    exit;
}
header('Content-Type: application/json; charset=UTF-8');
if ($function === 'getusers') {
    echo json_encode(array_values($db['users']));
} elseif ($function === 'postuser') {
    if (!$user) {
        $id = $db['nextid']++;
        $avatarFile = "$dir/avatar$id";
        $user = ['userid' => $id, 'username' => '', 'comment' => '', 'ismale' => false,
            'hasavatar' => false, 'avatarurl' => '', 'popularity' => 0,
            'popularpurchaseddate' => '0001-01-01 00:00:00', 'age' => 0, 'appid' => 0,
            'countrycode' => '', 'popular' => false];
    }
    foreach (['username', 'comment', 'countrycode'] as $key) {
        if (isset($in[$key])) {
            $user[$key] = (string)$in[$key];
        }
    }
    foreach (['age', 'appid'] as $key) {
        if (isset($in[$key])) {
            $user[$key] = (int)$in[$key];
        }
    }
    if (isset($in['ismale'])) {
        $user['ismale'] = in_array(strtolower((string)$in['ismale']), ['1', 'true'], true);
    }
    if (($_FILES['avatar']['error'] ?? UPLOAD_ERR_NO_FILE) === UPLOAD_ERR_OK) {
        move_uploaded_file($_FILES['avatar']['tmp_name'], $avatarFile);
        $user['hasavatar'] = true;
        $user['avatarurl'] = "http://{$_SERVER['HTTP_HOST']}{$_SERVER['SCRIPT_NAME']}?function=avatar&userid=$id";
    }
    $db['users'][$id] = $user;
    save($db);
    echo json_encode($user);
} elseif (!in_array($function, ['popular', 'deleteUser', 'report'], true)) {
    answer(1, 'unknown function');
} elseif (!$user) {
    answer(1, 'unknown user');
} else {
    if ($function === 'popular') {
        $user['popular'] = true;
        $user['popularpurchaseddate'] = date('Y-m-d H:i:s');
        $user['popularity']++;
        $db['users'][$id] = $user;
    } elseif ($function === 'deleteUser') {
        unset($db['users'][$id]);
        @unlink($avatarFile);
    } else {
        $user['reports'] = ($user['reports'] ?? 0) + 1;
        $db['users'][$id] = $user;
    }
    save($db);
    answer(0, 'OK', $user);
}
